/*
 * Mutable fields, all zero until set, which build copies into an AudioSettings.
 */
package helpers

class SettingsBuilder {
    var source = 0
    var captureRate = 0
    var encodeRate = 0
    var channelCount = 0
    var format = 0

    fun build() = AudioSettings(source, captureRate, encodeRate, channelCount, format)
}
