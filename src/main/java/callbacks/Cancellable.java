/*
 * Something that can be cancelled, given a Cancellation value.
 */
package callbacks;

public interface Cancellable {
    void cancel(Cancellation cancellation);
}
