/*
 * Its done flag, result and session are shared with whoever registers it in
 * session.sessionConfig.callbacks. It unregisters itself from that same list.
 */
package video;

import cameracore.CameraSession;
import completer.TaskResult;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Completes the stream update once a capture result carries its tag, then removes itself. */
public final class StreamCallback {
    private final AtomicBoolean done;
    private final TaskResult taskResult;
    private final CameraSession session;

    public StreamCallback(AtomicBoolean done, TaskResult taskResult, CameraSession session) {
        this.done = done;
        this.taskResult = taskResult;
        this.session = session;
    }

    public void onCaptureCompleted(Map<String, Object> tags) {
        Object tag = tags.get("androidx.camera.video.VideoCapture.streamUpdate");
        // Matches only when the tag equals the result's hash, set succeeds and done was still
        // false, so removal happens at most once.
        if (tag != null && (int) tag == taskResult.hashCode() && taskResult.set(null) && !done.getAndSet(true)) {
            session.sessionConfig.callbacks.remove(this);
        }
    }
}
