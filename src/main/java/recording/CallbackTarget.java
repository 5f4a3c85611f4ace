/*
 * Called with the pending result once encoding finishes.
 */
package recording;

import results.PendingResult;

public interface CallbackTarget {
    void onEncodingFinished(PendingResult result);
}
