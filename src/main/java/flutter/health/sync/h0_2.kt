package flutter.health.sync

/** The opened device and its states, or both null. */
class h0_2(@JvmField val a: Any?, @JvmField val b: CameraStates?)
