/*
 * Pairs a capture request id with its ImageCaptureException; both fields are set once, in the
 * constructor.
 */
package capture;

import camera.ImageCaptureException;

public class CaptureFailure {
    public final int requestId;
    public final ImageCaptureException exception;

    public CaptureFailure(int requestId, ImageCaptureException exception) {
        this.requestId = requestId;
        this.exception = exception;
    }
}
