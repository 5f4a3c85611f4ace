/*
 * Immutable holder of one flag, yuvEnabled, set at construction.
 */
package surface;

public final class ImageListener {
    public final boolean yuvEnabled;

    public ImageListener(boolean yuvEnabled) {
        this.yuvEnabled = yuvEnabled;
    }
}
