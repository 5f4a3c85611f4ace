/*
 * Outcome sink for a method call: a success value, an error with code, message and details, or not
 * implemented.
 */
package messaging;

public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
