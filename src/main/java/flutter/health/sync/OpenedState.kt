package flutter.health.sync

/** The open state, with its camera device. */
class OpenedState(@JvmField val device: Any)
