/*
 * A mutable flag recording whether a request has been aborted.
 */
package capture;

public final class RequestState {
    public boolean aborted;
}
