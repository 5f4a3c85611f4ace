package results;

import com.google.common.util.concurrent.ListenableFuture;

/** A future that listeners can be attached to. */
public interface PendingResult extends ListenableFuture<Object> {
}
