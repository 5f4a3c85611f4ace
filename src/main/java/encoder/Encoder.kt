package encoder

import common.Logger
import java.nio.ByteBuffer

/** The audio encoder: serves buffer requests from the codec's free input buffers; queues submitted input. */
class Encoder {
    @JvmField
    val pendingRequests: MutableSet<BufferRequest?> = LinkedHashSet()
    private val freeBuffers = ArrayDeque<ByteBuffer>()
    private val queued = ArrayList<InputBuffer>()
    @JvmField
    var errorCode = -1
    @JvmField
    var error: Throwable? = null

    /** The codec has a free input buffer. */
    fun onInputBufferAvailable(buffer: ByteBuffer) {
        freeBuffers.add(buffer)
        match()
    }

    // Nothing is served after an error. A served request is removed by its callback (ChannelHandler kind 16).
    internal fun match() {
        while (error == null && freeBuffers.isNotEmpty() && pendingRequests.isNotEmpty()) {
            // Taken first: set may re-enter match.
            val request = pendingRequests.first()
            val buffer = freeBuffers.removeFirst()
            if (!request!!.completer!!.set(InputBuffer(this, buffer))) {
                freeBuffers.addFirst(buffer)
                pendingRequests.remove(request)
            }
        }
    }

    @Synchronized
    internal fun queue(buffer: InputBuffer) {
        queued.add(buffer)
    }

    /** Takes the submitted input buffers, oldest first. */
    @Synchronized
    fun drain(): List<InputBuffer> = ArrayList(queued).also { queued.clear() }

    fun handleEncodeError(code: Int, message: String?, cause: Throwable?) {
        Logger.warn("Encoder", "Encode error $code: $message", cause)
        errorCode = code
        error = cause
    }
}
