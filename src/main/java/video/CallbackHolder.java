/*
 * Mutable slot for one StateCallback; it stays null until a caller assigns it.
 */
package video;

import camera.StateCallback;

public final class CallbackHolder {
    public StateCallback stateListener;
}
