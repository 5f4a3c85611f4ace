/*
 * AudioStream that produces only silence; AudioSource starts it when the real stream fails.
 */
package audio

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/** Fills the whole buffer with zeros; timestamps advance by each packet's duration. */
class SilentStream(private val bytesPerSecond: Int) : AudioStream {
    @JvmField
    val running = AtomicBoolean()
    private var nextNs = 0L

    override fun start() {
        running.set(true)
        nextNs = System.nanoTime()
    }

    override fun stop() = running.set(false)

    override fun read(buffer: ByteBuffer): Packet {
        val size = buffer.remaining()
        // Writing through a duplicate leaves this buffer's position unchanged, as AudioStream.read
        // requires.
        buffer.duplicate().put(ByteArray(size))
        val timestampNs = nextNs
        // For example, 3200 bytes at 32000 bytes per second adds 100,000,000 ns; multiplying
        // first, in long, keeps the precision.
        nextNs += size * 1_000_000_000L / bytesPerSecond
        return Packet(size, timestampNs)
    }
}
