package completer;

import completers.Completer;

/** The same completer under its second name, with the cancellation signal exposed. */
public class TaskResult extends Completer {
    public CancellationSignal cancellationSignal;
}
