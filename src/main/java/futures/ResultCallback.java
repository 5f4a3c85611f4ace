/*
 * Receives a finished value through its single setter.
 */
package futures;

public interface ResultCallback {
    void setResult(Object value);
}
