/*
 * Accepts one value, typed only as Object.
 */
package receivers;

public interface Receiver {
    void receive(Object value);
}
