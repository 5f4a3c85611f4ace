package errors;

/** A value the JSON encoder has no encoder for. */
public final class EncodeException extends RuntimeException {
    public EncodeException(String message) {
        super(message);
    }
}
