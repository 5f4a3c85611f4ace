package actions;

import cameracore.CameraSession;
import java.util.concurrent.atomic.AtomicBoolean;

/** Kind 8: the stream update was cancelled, so its capture callback leaves the session. */
public final class CleanupTask implements Runnable {
    final int kind;
    final Object first;
    final Object second;
    final Object third;

    public CleanupTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        ((AtomicBoolean) first).set(true);
        ((CameraSession) second).sessionConfig.callbacks.remove(third);
    }
}
