// Stands in for the engine's second platform-views controller (a host): its views by id, registry and native handle.
package io.flutter.plugin.platform

import android.view.View

class h_2(val o: NativeJni?) {
    val views = HashMap<Int, View>()
    val l = ViewRegistry()
    val y = ViewsHandler(this)
    val q = BridgeSlot()

    fun x(viewId: Int) = views[viewId]

    fun G() {
        q.a = null
    }
}
