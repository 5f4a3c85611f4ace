package flutter.health.sync

/** The open state, with its camera device. */
class g2_2(@JvmField val a: Any)
