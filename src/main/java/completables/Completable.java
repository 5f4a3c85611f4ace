/*
 * Maps an input value to a Deferred result through one method.
 */
package completables;

import futures.Deferred;

public interface Completable {
    Deferred apply(Object value);
}
