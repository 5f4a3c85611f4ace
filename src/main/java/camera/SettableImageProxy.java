/*
 * Wraps an image but reports the given size and info in place of the wrapped image's own.
 */
package camera;

import android.util.Size;
import imageinfo.ImmutableImageInfo;

public final class SettableImageProxy implements ImageProxy {
    public final ImageProxy image;
    private final Size size;
    private final ImmutableImageInfo info;

    public SettableImageProxy(ImageProxy image, Size size, ImmutableImageInfo info) {
        this.image = image;
        // Width and height come from this size, not from image, so they can differ from the
        // wrapped image's.
        this.size = size;
        this.info = info;
    }

    @Override
    public int getWidth() {
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public ImmutableImageInfo imageInfo() {
        return info;
    }
}
