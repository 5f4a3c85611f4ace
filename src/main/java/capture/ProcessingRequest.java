/*
 * A CaptureRequest that also carries a tag-bundle key and a list of stage ids; the request id goes
 * to the superclass constructor.
 */
package capture;

import imagecapture.CaptureRequest;
import java.util.List;

public final class ProcessingRequest extends CaptureRequest {
    public final String tagBundleKey;
    public final List<Integer> stageIds;

    public ProcessingRequest(String tagBundleKey, List<Integer> stageIds, int requestId) {
        super(requestId);
        this.tagBundleKey = tagBundleKey;
        this.stageIds = stageIds;
    }
}
