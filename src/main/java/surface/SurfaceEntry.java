/*
 * Empty final class that adds nothing to camera.ImageReader.
 */
package surface;

public final class SurfaceEntry implements camera.ImageReader {
}
