/*
 * A pending result type that adds no members of its own.
 */
package futures;

import results.PendingResult;

public interface Deferred extends PendingResult {
}
