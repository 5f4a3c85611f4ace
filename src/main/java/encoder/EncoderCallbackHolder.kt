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
                val value = try {
                    future.get()
                } catch (e: ExecutionException) {
                    return@addListener callback.onFailure(e.cause ?: e)
                } catch (e: Exception) {
                    return@addListener callback.onFailure(e)
                }
                callback.onSuccess(value)
            }, executor)
        }
    }
}
