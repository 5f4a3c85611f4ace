// Stands in for the camera graph and its capture session (host): records what is done to the session.
package camerahost

import java.util.concurrent.CancellationException

class CaptureSessionStub : AutoCloseable {
    @JvmField
    var open = true

    @JvmField
    val log = ArrayList<Any?>()

    /** Acquires the session; a closed camera has none. */
    fun acquire(): CaptureSessionStub {
        if (!open) throw CancellationException("camera closed")
        log.add("acquire")
        return this
    }

    /** Readies the session for a batch whose results are awaited. */
    fun prepare() {
        log.add("prepare")
    }

    fun submit(requests: List<*>) {
        log.add(ArrayList(requests))
    }

    override fun close() {
        log.add("release")
    }
}
