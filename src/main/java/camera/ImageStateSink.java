/*
 * Takes a StateCallback through setCallback.
 */
package camera;

public interface ImageStateSink {
    void setCallback(StateCallback stateCallback);
}
