/*
 * Called with the reader when an image is available.
 */
package cameracore;

public interface ImageAvailableListener {
    void onImageAvailable(ImageReader reader);
}
