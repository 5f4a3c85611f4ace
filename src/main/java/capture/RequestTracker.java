package capture;

import java.util.ArrayDeque;

/** Capture requests waiting for the previous one to finish; advance issues the next. */
public final class RequestTracker {
    public final ArrayDeque<Runnable> waiting = new ArrayDeque<>();

    public void advance() {
        Runnable next = waiting.poll();
        if (next != null) {
            next.run();
        }
    }
}
