package flutter.health.sync

/** Opened camera states, or null. */
class OpenResult(@JvmField val a: CameraStates?)
