/*
 * Wraps capture metadata; timestamp reads the metadata's field on every call.
 */
package imageinfo;

import metadata.CaptureMetadata;

public final class ImmutableImageInfo {
    public final CaptureMetadata metadata;

    public ImmutableImageInfo(CaptureMetadata metadata) {
        this.metadata = metadata;
    }

    public long timestamp() {
        return metadata.timestamp;
    }
}
