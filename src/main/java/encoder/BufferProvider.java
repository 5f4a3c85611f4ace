/*
 * Hands out a PendingResult for an input buffer that may complete later.
 */
package encoder;

import results.PendingResult;

public interface BufferProvider {
    PendingResult acquireBuffer();
}
