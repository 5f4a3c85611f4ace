// Stands in for a platform-view controller's accessibility events delegate: holds the attached bridge.
package io.flutter.plugin.platform

class BridgeSlot {
    var a: io.flutter.view.g_2? = null
}
