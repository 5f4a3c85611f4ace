/*
 * An image reader that can hand out its latest image.
 */
package cameracore;

import camera.ImageProxy;

public interface ImageReader extends camera.ImageReader {
    ImageProxy acquireLatestImage();
}
