package handlers;

import completer.TaskResult;

/** Kind 10: CameraX shutdown finished, so its task result completes. */
public final class Runnable implements java.lang.Runnable {
    final int kind;
    final Object owner;
    final Object payload;

    public Runnable(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        ((TaskResult) payload).set(null);
    }
}
