// Stands in for the engine's second platform-views controller (a host): its views by id, registry and native handle.
package io.flutter.plugin.platform

import android.view.View

class PlatformViewsController2(val flutterJNI: NativeJni?) {
    val views = HashMap<Int, View>()
    val registry = ViewRegistry()
    val channelHandler = ViewsHandler(this)
    val accessibilityEventsDelegate = BridgeSlot()

    fun getPlatformViewById(viewId: Int) = views[viewId]

    fun detachAccessibilityBridge() {
        accessibilityEventsDelegate.bridge = null
    }
}
