/*
 * Holds the camera's executors, a lazily made CameraState for rotation, and the camera repository,
 * all set once by the constructor.
 */
package camera;

import cameracore.CameraRepository;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import kotlin.Lazy;

public final class CameraController {
    public final ExecutorService scheduler;
    /**
     * Lazy, so the CameraState is only created on the first get().
     */
    public final Lazy<CameraState> rotationProvider;
    public final CameraRepository cameraRepository;
    public final Executor executor;

    public CameraController(ExecutorService scheduler, Lazy<CameraState> rotationProvider,
            CameraRepository cameraRepository, Executor executor) {
        this.scheduler = scheduler;
        this.rotationProvider = rotationProvider;
        this.cameraRepository = cameraRepository;
        this.executor = executor;
    }
}
