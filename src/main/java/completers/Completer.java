/*
 * Forwards a value, a failure or a cancellation to its CompleterFuture; each returns false when no
 * future is attached or the future is already done.
 */
package completers;

/** Completes the future it was created with, once. */
public class Completer {
    public Object tag;
    public CompleterFuture future;
    public PendingFuture cancellationFuture;

    public boolean set(Object value) {
        return future != null && future.set(value);
    }

    public boolean setException(Throwable error) {
        return future != null && future.setException(error);
    }

    public boolean setCancelled() {
        return future != null && future.cancel(true);
    }
}
