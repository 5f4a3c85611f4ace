package camerapipe

import cameracore.CaptureConfig

object CaptureBatches {
    /** A batch must be awaited when a request's result is tracked by its capture config id. */
    @JvmStatic
    fun requiresWait(requests: List<*>): Boolean =
        requests.any { it is CaptureConfig && it.tagBundle.tags.containsKey("CAPTURE_CONFIG_ID_KEY") }
}
