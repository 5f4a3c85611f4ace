// Stands in for the engine's accessibility bridge (a host); platform views only hold it.
package io.flutter.view

class AccessibilityBridge
