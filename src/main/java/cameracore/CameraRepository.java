/*
 * Shared camera registry: cameras by id, cameras being released, and the deinit future with its
 * completer, plus a lock object.
 */
package cameracore;

import completer.TaskResult;
import futures.Deferred;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraRepository {
    public final Object lock = new Object();
    /**
     * LinkedHashMap keeps cameras in the order they were added.
     */
    public final Map<String, CameraRelease> cameras = new LinkedHashMap<>();
    public final Set<CameraRelease> releasingCameras = new HashSet<>();
    public Deferred deinitFuture;
    public TaskResult deinitCompleter;
}
