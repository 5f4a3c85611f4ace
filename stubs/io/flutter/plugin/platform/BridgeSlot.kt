// Stands in for a platform-view controller's accessibility events delegate: holds the attached bridge.
package io.flutter.plugin.platform

class BridgeSlot {
    var bridge: io.flutter.view.AccessibilityBridge? = null
}
