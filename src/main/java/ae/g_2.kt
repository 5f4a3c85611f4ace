package ae

/** Open retry setting. */
class g_2(@JvmField val a: Int)
