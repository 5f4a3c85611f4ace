/*
 * Runs one call on a bound service interface and reports through the callback; it may throw
 * RemoteException.
 */
package notifiers;

import android.os.IInterface;
import android.os.RemoteException;
import futures.ResultCallback;

public interface Notifier {
    void notifyBinder(IInterface service, ResultCallback callback) throws RemoteException;
}
