/*
 * An image's width, height and immutable metadata.
 */
package camera;

import imageinfo.ImmutableImageInfo;

public interface ImageProxy {
    int getWidth();

    int getHeight();

    ImmutableImageInfo imageInfo();
}
