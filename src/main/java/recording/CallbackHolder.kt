package recording

import encoder.Encoder
import executors.ExecutorSet
import java.io.ByteArrayOutputStream
import results.PendingResult
import scheduling.Scheduler

/** One recording's audio: its encoder, the encoded bytes, and completion (done when the recording ends). */
class CallbackHolder(
    @JvmField val executorSet: ExecutorSet,
    @JvmField val scheduler: Scheduler,
    @JvmField val completion: PendingResult,
    @JvmField val encoder: Encoder,
) {
    @JvmField
    val encoded = ByteArrayOutputStream()
}
