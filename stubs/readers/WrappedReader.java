// Stands in for the platform image reader (host): frames arrive through produce, with the reader's size.
package readers;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.util.Size;
import camera.ImageProxy;
import camera.SettableImageProxy;
import cameracore.ImageAvailableListener;
import cameracore.ImageReader;
import cameracore.TagBundle;
import imageinfo.ImmutableImageInfo;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import metadata.CaptureMetadata;

public final class WrappedReader implements ImageReader {
    private final int width;
    private final int height;
    private final int format;
    private final int maxImages;
    private final ArrayDeque<ImageProxy> queue = new ArrayDeque<>();
    private ImageAvailableListener listener;
    private Executor executor;
    private Surface surface;
    private boolean closed;

    public WrappedReader(int width, int height, int format, int maxImages) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.maxImages = maxImages;
    }

    /** A camera frame taken at timestamp (ns). */
    public void produce(long timestamp) {
        ImmutableImageInfo info = new ImmutableImageInfo(new CaptureMetadata(timestamp, null, TagBundle.EMPTY));
        ImageAvailableListener target;
        Executor runner;
        synchronized (this) {
            check();
            queue.add(new SettableImageProxy(null, new Size(width, height), info));
            target = listener;
            runner = executor;
        }
        if (target != null) {
            runner.execute(() -> target.onImageAvailable(this));
        }
    }

    private void check() {
        if (closed) {
            throw new IllegalStateException("ImageReader is closed");
        }
    }

    public synchronized ImageProxy acquireNextImage() {
        check();
        // maxImages is never enforced; Android's ImageReader throws IllegalStateException once
        // that many images are held.
        return queue.poll();
    }

    @Override
    public synchronized ImageProxy acquireLatestImage() {
        check();
        ImageProxy latest = null;
        while (!queue.isEmpty()) {
            // Passed-over frames are dropped unclosed; Android's acquireLatestImage closes each
            // older image.
            latest = queue.poll();
        }
        return latest;
    }

    public synchronized void close() {
        closed = true;
        queue.clear();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageFormat() {
        return format;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public synchronized Surface getSurface() {
        if (surface == null) {
            // Frames drawn to this surface never reach the queue, unlike Android's reader surface;
            // only produce adds frames.
            surface = new Surface(new SurfaceTexture(0));
        }
        return surface;
    }

    public synchronized void setOnImageAvailableListener(ImageAvailableListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    public synchronized void clearOnImageAvailableListener() {
        listener = null;
        executor = null;
    }
}
