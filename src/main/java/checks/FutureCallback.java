/*
 * Receives a future's outcome: its value on success or its error.
 */
package checks;

public interface FutureCallback {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
