// Stands in for the engine's native (JNI) handle: tells whether surface control is on.
package io.flutter.plugin.platform

class NativeJni(private val surfaceControl: Boolean) {
    fun IsSurfaceControlEnabled() = surfaceControl
}
