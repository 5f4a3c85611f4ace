/*
 * A camera that can be released, returning a PendingResult for the release.
 */
package cameracore;

import results.PendingResult;

public interface CameraRelease {
    PendingResult release();
}
