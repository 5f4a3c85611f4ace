package io.flutter.plugin.platform;

// Accessibility side of the platform views: detach (G) and attach (h) the bridge, look up (x), virtual display (o).
public interface g_2 {
    void G();

    void h(io.flutter.view.g_2 bridge);

    void x(int viewId);

    boolean o(int viewId);
}
