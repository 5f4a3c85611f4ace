// Stands in for the engine's platform-views controller (a host): keeps its views by id.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

class PlatformViewsController(val context: Context) {
    val views = HashMap<Int, View>()
    val virtualDisplays = HashSet<Int>()
    val channelHandler = ViewsHandler(this)
    val accessibilityEventsDelegate = BridgeSlot()
    // Whether platform views are kept in sync with the native view hierarchy.
    var synchronizeToNativeViewHierarchy = false

    fun getPlatformViewById(viewId: Int) = views[viewId]

    fun usesVirtualDisplay(viewId: Int) = viewId in virtualDisplays

    fun detachAccessibilityBridge() {
        accessibilityEventsDelegate.bridge = null
    }
}
