package imagecapture;

import camera.CameraError;
import capture.CaptureFailure;

/** A capture failure under DispatchHandler's name. */
public final class CaptureResult extends CaptureFailure {
    public CaptureResult(int requestId, CameraError error) {
        super(requestId, error);
    }
}
