package camerapipe

/** Open retry setting. */
class RetrySetting(@JvmField val value: Int)
