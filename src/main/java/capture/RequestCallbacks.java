/*
 * Pairs a RequestTracker with a CaptureNode; both references are set once, at construction.
 */
package capture;

public final class RequestCallbacks {
    public final RequestTracker tracker;
    public final CaptureNode node;

    public RequestCallbacks(RequestTracker tracker, CaptureNode node) {
        this.tracker = tracker;
        this.node = node;
    }
}
