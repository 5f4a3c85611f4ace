package b8

import cameracore.CaptureConfig

object wc_2 {
    /** A batch must be awaited when a request's result is tracked by its capture config id. */
    @JvmStatic
    fun a(requests: List<*>): Boolean =
        requests.any { it is CaptureConfig && it.tagBundle.tags.containsKey("CAPTURE_CONFIG_ID_KEY") }
}
