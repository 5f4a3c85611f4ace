package pc

import android.os.Handler
import android.os.Looper
import messaging.Result

/** A channel result that may be answered from any thread: the answer is posted to the main thread. */
class i_2(private val result: Result) {
    fun c(value: Any?) {
        Handler(Looper.getMainLooper()).post { result.success(value) }
    }
}
