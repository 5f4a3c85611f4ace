/*
 * One requested snapshot: JPEG quality, rotation in degrees, and the completer to finish for it.
 */
package processor;

import completers.Completer;

public final class SnapshotRequest {
    public final int jpegQuality;
    public final int rotationDegrees;
    public final Completer completer;

    public SnapshotRequest(int jpegQuality, int rotationDegrees, Completer completer) {
        this.jpegQuality = jpegQuality;
        this.rotationDegrees = rotationDegrees;
        this.completer = completer;
    }
}
