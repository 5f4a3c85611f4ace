/*
 * Full image reader: it acquires and closes images, reports size, format, max images and surface,
 * and sets or clears the image listener.
 */
package cameracore;

import android.view.Surface;
import camera.ImageProxy;
import java.util.concurrent.Executor;

public interface ImageReaderSource extends ImageReader {
    ImageProxy acquireNextImage();

    void close();

    int getWidth();

    int getHeight();

    int getImageFormat();

    int getMaxImages();

    Surface getSurface();

    void setOnImageAvailableListener(ImageAvailableListener listener, Executor executor);

    void clearOnImageAvailableListener();
}
