package encoder

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/** One codec input buffer; it ends once: submit queues it for encoding, cancel gives it back free. */
class InputBuffer(private val encoder: Encoder, @JvmField val byteBuffer: ByteBuffer) {
    @JvmField
    val terminated = AtomicBoolean()
    @JvmField
    var presentationTimeUs = 0L

    fun setPresentationTimeUs(timeUs: Long) {
        presentationTimeUs = timeUs
    }

    fun submit() {
        if (!terminated.getAndSet(true)) encoder.queue(this)
    }

    fun cancel() {
        if (!terminated.getAndSet(true)) encoder.onInputBufferAvailable(byteBuffer.also { it.clear() })
    }
}
