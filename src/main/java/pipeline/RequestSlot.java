/*
 * Pairs a fixed handler with a current value that can be replaced.
 */
package pipeline;

public final class RequestSlot {
    public Object current;
    public final Object handler;

    public RequestSlot(Object current, Object handler) {
        this.current = current;
        this.handler = handler;
    }
}
