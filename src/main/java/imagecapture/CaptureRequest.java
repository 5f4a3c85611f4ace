/*
 * Holds a capture request's integer id; the class can be subclassed.
 */
package imagecapture;

public class CaptureRequest {
    public final int requestId;

    public CaptureRequest(int requestId) {
        this.requestId = requestId;
    }
}
