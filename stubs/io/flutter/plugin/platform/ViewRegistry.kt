// Stands in for the engine's platform-view registry: view factories by view type.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

class ViewRegistry {
    fun interface Factory {
        fun create(context: Context, viewId: Int): View
    }

    val factories = HashMap<String?, Factory>()
}
