package completers;

import com.google.common.util.concurrent.AbstractFuture;
import completer.CancellationSignal;

/** Completes when the future it belongs to is cancelled. */
public final class PendingFuture extends AbstractFuture<Object> implements CancellationSignal {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }
}
