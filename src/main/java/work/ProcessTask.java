package work;

import flutter.health.sync.TaskFunction;
import jobs.TaskQueue;

public final class ProcessTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public ProcessTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        // Kind 2 waits in the queue behind the earlier tasks, then completes the completer with
        // the queue's outcome.
        new TaskFunction(10, first).call(((TaskQueue) second).failure);
    }
}
