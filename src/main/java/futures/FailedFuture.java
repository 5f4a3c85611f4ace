package futures;

import com.google.common.util.concurrent.AbstractFuture;
import results.PendingResult;

/** A future that has already failed with the given error. */
public final class FailedFuture extends AbstractFuture<Object> implements PendingResult {
    public final int kind;

    public FailedFuture(int kind, Throwable error) {
        this.kind = kind;
        setException(error);
    }
}
