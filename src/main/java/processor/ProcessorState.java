/*
 * Couples the renderer state with the pending snapshot requests and the executor that runs GL
 * work.
 */
package processor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ProcessorState {
    public final ProcessorCore state;
    public final List<SnapshotRequest> pendingSnapshots = new ArrayList<>();
    private final Executor glExecutor;

    public ProcessorState(ProcessorCore state, Executor glExecutor) {
        this.state = state;
        this.glExecutor = glExecutor;
    }

    /**
     * If the executor rejects the task, onFailure runs at once on the calling thread instead;
     * other exceptions from execute are not caught.
     */
    public void submit(Runnable task, Runnable onFailure) {
        try {
            glExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            onFailure.run();
        }
    }
}
