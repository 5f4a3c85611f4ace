package jobs;

import flutter.health.sync.TaskFunction;
import java.util.concurrent.Executor;

/** Runs queued tasks in order on the background thread; like a job, it keeps its first failure. */
public final class TaskQueue {
    public volatile Throwable failure;
    private final Executor worker = common.Executors.backgroundExecutor();

    public void enqueue(Runnable task) {
        worker.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                if (failure == null) {
                    failure = t;
                }
            }
        });
    }

    /** The callback gets the failure (or null) once every task queued before it has run. */
    public void onCompletion(TaskFunction callback) {
        worker.execute(() -> callback.call(failure));
    }
}
