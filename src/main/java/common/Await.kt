/*
 * Bridges a PendingResult to coroutines: a finished future is read at once, otherwise the
 * coroutine resumes from a listener run directly on the completing thread.
 */
package common

import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import results.PendingResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Suspends until the future completes; its failure is rethrown unwrapped. */
suspend fun PendingResult.await(): Any? {
    if (isDone) return unwrap()
    return suspendCancellableCoroutine { continuation ->
        addListener({
            try {
                continuation.resume(unwrap())
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }, Runnable::run)
        // Cancelling the coroutine cancels the future without interrupting it.
        continuation.invokeOnCancellation { cancel(false) }
    }
}

private fun PendingResult.unwrap(): Any? = try {
    get()
} catch (e: ExecutionException) {
    throw e.cause ?: e
}
