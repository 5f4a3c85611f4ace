package futures;

import com.google.common.util.concurrent.AbstractFuture;
import results.PendingResult;

/** A future that follows another one: its result, its failure and its cancellation. */
public final class FutureChain extends AbstractFuture<Object> implements PendingResult {
    public static PendingResult propagate(PendingResult source) {
        FutureChain chain = new FutureChain();
        chain.setFuture(source);
        return chain;
    }
}
