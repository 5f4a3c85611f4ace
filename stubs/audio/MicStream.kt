// Stands in for the microphone (the platform AudioRecord): gives back the packets it is handed.
package audio

import java.nio.ByteBuffer

/**
 * Replays handed packets in order; a stopped or drained stream reads a zero-size packet.
 */
class MicStream : AudioStream {
    private val packets = ArrayDeque<Pair<ByteArray, Long>>()
    private var started = false
    @JvmField
    var failStart = false

    fun hand(bytes: ByteArray, timestampNs: Long) = packets.add(bytes to timestampNs)

    override fun start() {
        if (failStart) throw AudioStreamException("Microphone unavailable")
        started = true
    }

    override fun stop() {
        started = false
    }

    override fun read(buffer: ByteBuffer): Packet {
        if (!started || packets.isEmpty()) return Packet(0, 0)
        val (bytes, timestampNs) = packets.removeFirst()
        buffer.duplicate().put(bytes)
        return Packet(bytes.size, timestampNs)
    }
}
