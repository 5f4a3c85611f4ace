/*
 * Pairs a capture's timestamp with its tag bundle; the captureResult argument is accepted but not
 * stored.
 */
package metadata;

import cameracore.TagBundle;

public final class CaptureMetadata {
    public final long timestamp;
    public final TagBundle tagBundle;

    public CaptureMetadata(long timestamp, Object captureResult, TagBundle tagBundle) {
        this.timestamp = timestamp;
        this.tagBundle = tagBundle;
    }
}
