/*
 * Passes each image to its NodeInput's image consumer and each capture failure to its error
 * consumer, calling Threads.checkMainThread before either hand-off.
 */
package capture;

import camera.ImageProxy;
import helpers.Threads;

public final class CaptureNode {
    public Object currentRequest;
    public final NodeInput input;

    public CaptureNode(NodeInput input) {
        this.input = input;
    }

    public void handleImage(ImageProxy image) {
        Threads.checkMainThread();
        input.imageEdge.accept(image);
    }

    public void handleError(CaptureFailure failure) {
        Threads.checkMainThread();
        input.errorEdge.accept(failure);
    }
}
