package flutter.health.sync

/** Opened camera states, or null. */
class OpenResult(@JvmField val states: CameraStates?)
