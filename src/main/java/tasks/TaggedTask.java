package tasks;

import android.os.IInterface;
import android.os.RemoteException;
import app.dispatch.TaskRunner;
import binders.BinderCall;
import requests.AggregateRequest;
import requests.ChangesRequest;
import requests.DeleteRangeRequest;
import results.ResultCallback;

public final class TaggedTask implements BinderCall, cameracore.ImageAvailableListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public TaggedTask(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /** Kind 19: the wrapped reader got an image; the listener hears of it from the wrapper (owner). */
    @Override
    public void onImageAvailable(cameracore.ImageReader reader) {
        ((cameracore.ImageAvailableListener) payload).onImageAvailable((cameracore.ImageReader) owner);
    }

    /**
     * Health calls (owner: the service client), by ChannelHandler's kind, to the TaskRunner branch
     * whose payload class they carry. TR has no branch for 8 (delete by ids) and 10 (read range):
     * they travel in TR 10's ChangesRequest envelope.
     */
    @Override
    public void dispatchTransaction(IInterface service, ResultCallback callback) throws RemoteException {
        int runnerKind;
        Object request;
        switch (kind) {
            case 7: // changes token (ChangesTokenRequestProto)
            case 9: // granted permissions
            case 11: // changes (ChangesRequestProto)
                runnerKind = kind;
                request = payload;
                break;
            case 14: // read one (ReadRequest)
                runnerKind = 8;
                request = payload;
                break;
            case 12: // aggregate
                runnerKind = 13;
                request = new AggregateRequest(payload);
                break;
            case 13: // delete range: its range query (RangeQueryProto)
                runnerKind = 12;
                request = ((DeleteRangeRequest) payload).proto;
                break;
            case 8:
            case 10:
                runnerKind = 10;
                request = new ChangesRequest(payload);
                break;
            default:
                throw new IllegalStateException("No health call of kind " + kind);
        }
        new TaskRunner(owner, runnerKind, request).dispatchTransaction(service, callback);
    }
}
