/*
 * An immutable value holding five audio parameters; SettingsBuilder creates it.
 */
package helpers

data class AudioSettings(val source: Int, val captureRate: Int, val encodeRate: Int, val channelCount: Int, val format: Int)
