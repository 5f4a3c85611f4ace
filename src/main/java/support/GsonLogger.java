/*
 * throwWrapped always throws a RuntimeException with the given message and cause, and throwJoined
 * first concatenates three message parts. fromBinder returns the service's binder.
 */
package support;

import android.os.IBinder;
import android.os.IInterface;

public final class GsonLogger {
    public static void throwJoined(String prefix, String subject, String suffix, Throwable cause) {
        throwWrapped(prefix + subject + suffix, cause);
    }

    public static void throwWrapped(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static IBinder fromBinder(IInterface service) {
        return service.asBinder();
    }
}
