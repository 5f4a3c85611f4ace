package recording

import completers.Completer

/** Kind 0 ends the encoding future: with the error if one was set, else with the bytes encoded so far. */
class CallbackTask(private val holder: Any?, private val kind: Int, private val completer: Any?) : Runnable {
    @Volatile
    var error: Throwable? = null

    override fun run() {
        when (kind) {
            0 -> {
                val error = error
                if (error != null) (completer as Completer).setException(error)
                else (completer as Completer).set((holder as CallbackHolder).encoded.toByteArray())
            }
        }
    }
}
