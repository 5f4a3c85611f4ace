package helpers

/** primary: source, secondary: capture rate, tertiary: encode rate, quaternary: channels, quinary: format. */
class SettingsBuilder {
    var primary = 0
    var secondary = 0
    var tertiary = 0
    var quaternary = 0
    var quinary = 0

    fun build() = AudioSettings(primary, secondary, tertiary, quaternary, quinary)
}
