/*
 * Declares how a camera device is opened from an id, a configuration and a retry setting.
 */
package flutter.health.sync

import camerapipe.CameraId
import camerapipe.RetrySetting

/** Opens a camera device. */
interface CameraOpener {
    fun open(cameraId: CameraId, config: OpenConfig, retry: RetrySetting): OpenResult
}
