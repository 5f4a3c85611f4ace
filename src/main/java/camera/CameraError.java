package camera;

/** The capture error under DispatchHandler's name. */
public final class CameraError extends ImageCaptureException {
    public CameraError(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
