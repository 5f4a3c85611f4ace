/*
 * Capture failure that carries an int error code along with its message and cause.
 */
package camera;

public class ImageCaptureException extends Exception {
    public final int code;

    public ImageCaptureException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
