package audio

/** One read: its size (0 or less when nothing was read) and its timestamp. */
class Packet(val sizeInBytes: Int, val timestampNs: Long)
