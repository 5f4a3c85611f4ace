package jobs;

import flutter.health.sync.TaskFunction;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs queued tasks in order on one worker thread; like a job, it keeps its first failure. */
public final class TaskQueue {
    public volatile Throwable failure;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "TaskQueue");
        thread.setDaemon(true);
        return thread;
    });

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
