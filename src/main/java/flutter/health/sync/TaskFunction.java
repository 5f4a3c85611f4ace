/*
 * Works as one of two callbacks, chosen by kind. Kind 10 settles a Completer from a TaskQueue's
 * outcome, since TaskQueue.onCompletion passes it the queue's first failure. Any other kind queues
 * a runnable on a TaskQueue and returns a future for it.
 */
package flutter.health.sync;

import app.dispatch.TaskRunner;
import common.Futures;
import completers.Completer;
import java.util.concurrent.CancellationException;
import jobs.TaskQueue;

public final class TaskFunction {
    public final int kind;
    public final Object target;

    public TaskFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object call(Object value) {
        switch (kind) {
            case 10: {
                // value is the queue's failure, null when every task ran.
                Completer completer = (Completer) target;
                if (value == null) {
                    completer.set(null);
                } else if (value instanceof CancellationException) {
                    // A cancellation cancels the completer instead of failing it.
                    completer.setCancelled();
                } else {
                    completer.setException((Throwable) value);
                }
                // TaskQueue.onCompletion ignores this return value.
                return null;
            }
            default: {
                // Queues the runnable; the future completes once it has run.
                TaskQueue queue = (TaskQueue) target;
                queue.enqueue((Runnable) value);
                return Futures.getFuture(new TaskRunner(queue, 0, "TaskQueue.submit"));
            }
        }
    }
}
