// Stands in for a platform-view controller's channel handler (m_3 = its controller): works on i_2's views.
package io.flutter.plugin.platform

import android.view.View
import callbacks.ResizeCallback
import platformchannel.PlatformViewRequest
import platformchannel.PlatformViewResize
import platformchannel.PlatformViewTouch

class ViewsHandler(val m_3: Any) {
    private val views get() = (m_3 as i_2).views

    fun createPlatformView(request: PlatformViewRequest) {
        views[request.viewId] = View((m_3 as i_2).context)
    }

    // Texture-layer views are drawn through a virtual display.
    fun createForTextureLayer(request: PlatformViewRequest) {
        createPlatformView(request)
        (m_3 as i_2).virtualDisplays.add(request.viewId)
    }

    fun dispose(viewId: Int) {
        views.remove(viewId)
        (m_3 as i_2).virtualDisplays.remove(viewId)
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
