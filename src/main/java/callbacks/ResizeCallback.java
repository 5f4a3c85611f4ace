/*
 * Notified with the new width and height after a resize.
 */
package callbacks;

public interface ResizeCallback {
    void onResized(int width, int height);
}
