/*
 * getFuture wires a fresh TaskResult to a CompleterFuture and a cancellation future, then hands it
 * to the resolver; immediate returns a future that is already set.
 */
package common;

import completer.TaskResult;
import completer.TaskSource;
import completers.CompleterFuture;
import completers.FutureResolver;
import completers.PendingFuture;
import futures.Deferred;

public final class Futures {
    private Futures() {
    }

    /** Creates a future and hands its completer to the resolver; the resolver's label tags it. */
    public static Deferred getFuture(Object resolver) {
        TaskResult completer = new TaskResult();
        completer.cancellationFuture = new PendingFuture();
        // The signal and the cancellation future are one object, so signal listeners run when
        // CompleterFuture.afterDone sees a cancellation.
        completer.cancellationSignal = completer.cancellationFuture;
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The resolver's class is the tag until it returns a non-null one; BufferRequest, for
        // example, returns "acquireInputBuffer".
        completer.tag = resolver.getClass();
        try {
            // Anything that is not a TaskSource is cast to FutureResolver; another type throws
            // ClassCastException, which the catch below turns into a failed future.
            Object tag = resolver instanceof TaskSource
                    ? ((TaskSource) resolver).runTask(completer)
                    : ((FutureResolver) resolver).attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            // A resolver that throws fails the returned future instead of throwing to the caller.
            future.setException(e);
        }
        return future;
    }

    public static Deferred immediate(Object value) {
        CompleterFuture future = new CompleterFuture(new completers.Completer());
        future.set(value);
        return future;
    }
}
