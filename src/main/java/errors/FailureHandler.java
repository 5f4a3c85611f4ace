package errors;

import completers.Completer;

/** Kind 6: the surface processor refused the snapshot, so its future fails. */
public final class FailureHandler implements Runnable {
    final int kind;
    final Object target;

    public FailureHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((Completer) target).setException(new Exception("Failed to snapshot: OpenGLRenderer not ready."));
    }
}
