package flutter.health.sync

import ae.g_2

/** Opens a camera device. */
interface f4_2 {
    fun b(cameraId: b0.r, config: p1_2, retry: g_2): OpenResult
}
