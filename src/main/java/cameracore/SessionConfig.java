/*
 * A session's extras and its stream callbacks.
 */
package cameracore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import video.StreamCallback;

public final class SessionConfig {
    public final CameraExtras extras = new CameraExtras();
    /**
     * CopyOnWriteArrayList lets CleanupTask remove a callback while others iterate, without a
     * ConcurrentModificationException.
     */
    public final List<StreamCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(StreamCallback callback) {
        callbacks.add(callback);
    }
}
