package dispatch

import audio.AudioCallback
import audio.AudioSource

/** Kind 16 tells the callback (second) the source's amplitude; other kinds report the error to the callback (first). */
class TaggedRunnable(private val first: Any?, private val kind: Int, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            16 -> (second as AudioCallback).onAmplitude((first as AudioSource).amplitude)
            else -> (first as AudioCallback).onError(second as Throwable)
        }
    }
}
