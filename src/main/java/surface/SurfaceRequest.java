/*
 * Immutable holder tying a surface request to its SurfaceConfig.
 */
package surface;

public final class SurfaceRequest {
    public final SurfaceConfig config;

    public SurfaceRequest(SurfaceConfig config) {
        this.config = config;
    }
}
