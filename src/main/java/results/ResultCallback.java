package results;

import completers.Completer;

/** Completes a call's pending result with the service's answer or failure. */
public final class ResultCallback {
    private final Completer completer;

    public ResultCallback(Completer completer) {
        this.completer = completer;
    }

    public void set(Object value) {
        completer.set(value);
    }

    public void fail(Throwable error) {
        completer.setException(error);
    }
}
