package binders;

import android.os.IInterface;
import android.os.RemoteException;
import results.ResultCallback;

/** One call to the bound service; its answer comes back through the callback. */
public interface BinderCall {
    void dispatchTransaction(IInterface service, ResultCallback callback) throws RemoteException;
}
