package handlers

import completers.Completer
import recording.CallbackTarget
import recording.CallbackTask

/** Kind 10 runs when the recording completes: the encoding future ends (if not yet) and the target hears it. */
class MetricsUploader(
    holder: Any?, private val completer: Any?, private val task: Any?, private val target: Any?,
    private val kind: Int, flag: Boolean,
) : java.lang.Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                (task as CallbackTask).run()
                (target as CallbackTarget).onEncodingFinished((completer as Completer).future)
            }
        }
    }
}
