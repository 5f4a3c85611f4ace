/*
 * Holds one ValueProvider as a final delegate.
 */
package components;

public final class TraceScope {
    public final ValueProvider delegate;

    public TraceScope(ValueProvider delegate) {
        this.delegate = delegate;
    }
}
