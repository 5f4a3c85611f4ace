// Stands in for the engine's platform-view registry: view factories by view type.
package io.flutter.plugin.platform

class ViewRegistry {
    val factories = HashMap<String?, Any>()
}
