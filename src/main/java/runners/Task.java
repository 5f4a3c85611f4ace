package runners;

import cameracore.CameraRelease;
import cameracore.CameraRepository;

/** Multi-kind task: kind 15 marks one camera released (first: CameraRepository, second: the camera). */
public final class Task implements Runnable {
    final int kind;
    final Object first;
    final Object second;

    public Task(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                CameraRepository repository = (CameraRepository) first;
                // The last camera to finish releasing completes the deinit future.
                synchronized (repository.lock) {
                    repository.releasingCameras.remove((CameraRelease) second);
                    if (repository.releasingCameras.isEmpty()) {
                        repository.deinitCompleter.set(null);
                        repository.deinitCompleter = null;
                        repository.deinitFuture = null;
                    }
                }
                break;
            }
            case 19: {
                // Runs the fetch (first: work.FetchTask) and completes the task result (second).
                completer.TaskResult result = (completer.TaskResult) second;
                try {
                    result.set(((work.FetchTask) first).run());
                } catch (RuntimeException e) {
                    result.setException(e);
                }
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
