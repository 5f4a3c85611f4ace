package flutter.health

import android.os.Handler
import android.os.Looper
import messaging.Result

/** A channel result that may be answered from any thread: the answer is posted to the main thread. */
class ThreadSafeResult(private val result: Result) {
    fun success(value: Any?) {
        Handler(Looper.getMainLooper()).post { result.success(value) }
    }
}
