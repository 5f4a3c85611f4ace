package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import engine.DartSide;
import java.util.concurrent.locks.LockSupport;

public final class Channels {
    // Runs the main looper until the reply came (worker threads answer through it), at most 5 s.
    public static DartSide.Reply await(DartSide.Reply r) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!r.replied && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!r.replied) {
                LockSupport.parkNanos(5_000_000L);
            }
        }
        return r;
    }
}
