/*
 * Operations on platform views, mostly keyed by view id. Creation comes in three variants, and
 * only the texture-layer one returns a value, a long. resize reports completion through a
 * ResizeCallback.
 */
package platformchannel;

import callbacks.ResizeCallback;

public interface PlatformViewsHandler {
    void createPlatformView(PlatformViewRequest request);

    long createForTextureLayer(PlatformViewRequest request);

    void createForPlatformViewLayer(PlatformViewRequest request);

    void dispose(int viewId);

    void resize(PlatformViewResize resize, ResizeCallback callback);

    void offset(int viewId, double top, double left);

    void setDirection(int viewId, int direction);

    void clearFocus(int viewId);

    void onTouch(PlatformViewTouch touch);

    boolean isSurfaceControlEnabled();

    void synchronizeToNativeViewHierarchy(boolean yes);
}
