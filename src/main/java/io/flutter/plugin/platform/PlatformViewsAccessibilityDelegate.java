package io.flutter.plugin.platform;

// Accessibility side of the platform views: detach and attach the bridge, look up a view, virtual display.
public interface PlatformViewsAccessibilityDelegate {
    void detachAccessibilityBridge();

    void attachAccessibilityBridge(io.flutter.view.AccessibilityBridge bridge);

    void lookUpPlatformView(int viewId);

    boolean usesVirtualDisplay(int viewId);
}
