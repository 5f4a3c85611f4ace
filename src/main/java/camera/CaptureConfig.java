package camera;

import cameracore.CameraExtras;
import cameracore.TagBundle;

/** One capture request: its tags and its options (cameracore.CaptureConfig is the same thing). */
public class CaptureConfig {
    public static final String QUALITY = "camerax.core.captureConfig.jpegQuality";
    public static final String ROTATION = "camerax.core.captureConfig.rotation";

    public final TagBundle tagBundle;
    public final CameraExtras config;

    public CaptureConfig(TagBundle tagBundle, CameraExtras config) {
        this.tagBundle = tagBundle;
        this.config = config;
    }
}
