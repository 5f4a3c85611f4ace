package flutter.health.sync

/** The opened device and its states, or both null. */
class OpenedCamera(@JvmField val device: Any?, @JvmField val states: CameraStates?)
