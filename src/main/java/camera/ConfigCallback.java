/*
 * Called with the image reader once it is configured.
 */
package camera;

public interface ConfigCallback {
    void onConfigured(ImageReader reader);
}
