/*
 * Makes Guava's protected set and setException public so a Completer can finish it, and labels
 * toString with the completer's tag.
 */
package completers;

import com.google.common.util.concurrent.AbstractFuture;
import futures.Deferred;

/** The future side of a Completer; cancelling it tells the completer's cancellation future. */
public final class CompleterFuture extends AbstractFuture<Object> implements Deferred {
    public final Completer completer;

    public CompleterFuture(Completer completer) {
        this.completer = completer;
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }

    @Override
    protected void afterDone() {
        // Only cancellation completes the cancellation future; a value or a failure leaves it
        // pending.
        if (isCancelled() && completer.cancellationFuture != null) {
            completer.cancellationFuture.set(null);
        }
    }

    @Override
    public String toString() {
        // Appends the tag, for example " [acquireInputBuffer]" for a buffer request.
        return super.toString() + " [" + completer.tag + "]";
    }
}
