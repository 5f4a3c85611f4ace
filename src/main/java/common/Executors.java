/*
 * Holds two process-wide executors created when the class loads: a shared TaskExecutor and a
 * single named background thread.
 */
package common;

import executors.TaskExecutor;
import java.util.concurrent.Executor;

public final class Executors {
    private static final TaskExecutor DEFAULT = new TaskExecutor();
    private static final Executor BACKGROUND = java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "background");
        // A daemon thread, so an idle executor does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    private Executors() {
    }

    public static TaskExecutor defaultExecutor() {
        return DEFAULT;
    }

    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }
}
