/*
 * Marker interface with no members, passed to Cancellable.cancel.
 */
package callbacks;

public interface Cancellation {
}
