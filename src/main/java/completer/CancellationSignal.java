/*
 * Lets callers register a listener to run on a given executor.
 */
package completer;

import java.util.concurrent.Executor;

public interface CancellationSignal {
    void addListener(Runnable listener, Executor executor);
}
