/*
 * Holds one shared Deferred built once from Futures.immediate(null); cannot be instantiated.
 */
package results;

import common.Futures;
import futures.Deferred;

public final class EmptyDeferred {
    public static final Deferred EMPTY = Futures.immediate(null);

    private EmptyDeferred() {
    }
}
