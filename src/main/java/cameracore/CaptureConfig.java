package cameracore;

/** camera.CaptureConfig under ChannelHandler's name; make configs of this class to serve both. */
public final class CaptureConfig extends camera.CaptureConfig {
    public CaptureConfig(TagBundle tagBundle, CameraExtras config) {
        super(tagBundle, config);
    }
}
