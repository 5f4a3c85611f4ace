/*
 * Holds one yuvCapable flag, fixed at construction and read only through isYuvCapable.
 */
package surface;

public final class SurfaceConfig {
    private final boolean yuvCapable;

    public SurfaceConfig(boolean yuvCapable) {
        this.yuvCapable = yuvCapable;
    }

    public boolean isYuvCapable() {
        return yuvCapable;
    }
}
