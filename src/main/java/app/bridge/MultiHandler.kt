package app.bridge

import recording.CallbackHolder
import recording.CallbackTask

/** Kind 20 is the encoding work; the task then reports on the scheduler. */
class MultiHandler(private val first: Any?, private val kind: Int, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            20 -> {
                val holder = first as CallbackHolder
                val task = second as CallbackTask
                val encoder = holder.encoder
                if (encoder.error != null) {
                    task.error = encoder.error
                } else {
                    // The codec (a host) passes PCM through; each buffer goes back to the encoder free.
                    for (input in encoder.drain()) {
                        val data = input.byteBuffer
                        val bytes = ByteArray(data.remaining())
                        data.get(bytes)
                        holder.encoded.write(bytes)
                        data.clear()
                        encoder.onInputBufferAvailable(data)
                    }
                }
                holder.scheduler.execute(task)
            }
        }
    }
}
