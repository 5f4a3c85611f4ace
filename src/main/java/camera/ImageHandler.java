package camera;

import java.util.function.Consumer;

/** Hands each latest image to the analyzer; pendingImages counts images not yet handled. */
public final class ImageHandler {
    public final Object lock = new Object();
    public int pendingImages;
    private final Consumer<ImageProxy> analyzer;

    public ImageHandler(Consumer<ImageProxy> analyzer) {
        this.analyzer = analyzer;
    }

    public void processImage(cameracore.ImageReader reader) {
        ImageProxy image = reader.acquireLatestImage();
        if (image != null) {
            analyzer.accept(image);
        }
        synchronized (lock) {
            pendingImages--;
        }
    }
}
