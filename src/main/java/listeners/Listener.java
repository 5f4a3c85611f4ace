/*
 * Receives the reply once a key event has been handled.
 */
package listeners;

public interface Listener {
    void onKeyEventHandled(Object reply);
}
