package capture;

import camera.ImageProxy;
import helpers.Threads;

public final class CaptureNode {
    public Object currentRequest;
    public final Object quinary;

    public CaptureNode(NodeInput output) {
        this.quinary = output;
    }

    public void handleImage(ImageProxy image) {
        Threads.checkMainThread();
        ((NodeInput) quinary).imageEdge.accept(image);
    }

    public void handleError(CaptureFailure failure) {
        Threads.checkMainThread();
        ((NodeInput) quinary).errorEdge.accept(failure);
    }
}
