/*
 * Receives one result value through deliver.
 */
package callbacks;

public interface ResultSink {
    void deliver(Object value);
}
