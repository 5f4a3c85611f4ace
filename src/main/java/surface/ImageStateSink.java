/*
 * Single-method callback that receives an ImageListener through onSurfaceSizeChanged.
 */
package surface;

public interface ImageStateSink {
    void onSurfaceSizeChanged(ImageListener listener);
}
