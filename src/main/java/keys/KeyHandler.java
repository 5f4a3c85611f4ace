/*
 * A callback told whether a key event was handled.
 */
package keys;

public interface KeyHandler {
    void onHandled(boolean handled);
}
