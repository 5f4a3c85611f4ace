package encoder

import app.platform.ChannelHandler
import checks.FutureCallback
import common.Futures
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import results.PendingResult

/** The encoder's buffer input: each request stays pending until the encoder hands it a buffer. */
class EncoderCallbackHolder(@JvmField val encoder: Encoder) : BufferProvider {
    override fun acquireBuffer(): PendingResult {
        val request = BufferRequest()
        val future = Futures.getFuture(request)
        encoder.pendingRequests.add(request)
        listen(future, ChannelHandler(request, 16, this), Executor { it.run() })
        encoder.match()
        return future
    }

    companion object {
        /** Calls back with the future's value or its failure (an ExecutionException's cause). */
        @JvmStatic
        fun listen(future: PendingResult, callback: FutureCallback, executor: Executor) {
            future.addListener({
                runCatching { future.get() }.fold(callback::onSuccess) { callback.onFailure((it as? ExecutionException)?.cause ?: it) }
            }, executor)
        }
    }
}
