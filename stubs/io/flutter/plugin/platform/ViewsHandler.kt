// Stands in for a platform-view controller's channel handler: works on its controller's views.
package io.flutter.plugin.platform

import android.view.View
import callbacks.ResizeCallback
import platformchannel.PlatformViewRequest
import platformchannel.PlatformViewResize
import platformchannel.PlatformViewTouch

class ViewsHandler(val controller: Any) {
    private val views get() = (controller as PlatformViewsController).views

    fun createPlatformView(request: PlatformViewRequest) {
        // A plain View is made for any request, ignoring its view type; the engine instead builds
        // it with the factory registered for that type.
        views[request.viewId] = View((controller as PlatformViewsController).context)
    }

    // Texture-layer views are drawn through a virtual display.
    fun createForTextureLayer(request: PlatformViewRequest) {
        createPlatformView(request)
        (controller as PlatformViewsController).virtualDisplays.add(request.viewId)
    }

    fun dispose(viewId: Int) {
        views.remove(viewId)
        (controller as PlatformViewsController).virtualDisplays.remove(viewId)
    }

    fun resize(resize: PlatformViewResize, callback: ResizeCallback) {
        val view = views[resize.viewId]!!
        view.layout(0, 0, resize.width.toInt(), resize.height.toInt())
        callback.onResized(view.width, view.height)
    }

    fun offset(viewId: Int, top: Double, left: Double) {
        views[viewId]!!.translationY = top.toFloat()
        views[viewId]!!.translationX = left.toFloat()
    }

    fun clearFocus(viewId: Int) = views[viewId]!!.clearFocus()

    fun setDirection(viewId: Int, direction: Int) = views[viewId]!!.setLayoutDirection(direction)

    fun onTouch(touch: PlatformViewTouch) = views[touch.viewId]!!.dispatchTouchEvent(touch.event)
}
