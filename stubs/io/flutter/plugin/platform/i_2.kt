// Stands in for the engine's platform-views controller (a host): keeps its views by id.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

class i_2(val context: Context) {
    val views = HashMap<Int, View>()
    val virtualDisplays = HashSet<Int>()
    val F = ViewsHandler(this)
    val s = BridgeSlot()
    // Whether platform views are kept in sync with the native view hierarchy.
    var B = false

    fun x(viewId: Int) = views[viewId]

    fun o(viewId: Int) = viewId in virtualDisplays

    fun G() {
        s.a = null
    }
}
