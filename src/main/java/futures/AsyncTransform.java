/*
 * Maps an input to a result that completes later.
 */
package futures;

import results.PendingResult;

public interface AsyncTransform {
    PendingResult apply(Object input);
}
