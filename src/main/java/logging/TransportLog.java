/*
 * Every tag gets the TRuntime. prefix, so Upload logs as TRuntime.Upload. debug and info format
 * their single argument only when isLoggable allows that level. error always logs, together with
 * its throwable.
 */
package logging;

import android.util.Log;

public final class TransportLog {
    private TransportLog() {
    }

    public static void debug(String tag, String format, Object arg) {
        String logTag = "TRuntime." + tag;
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg));
        }
    }

    public static void info(String tag, String format, Object arg) {
        String logTag = "TRuntime." + tag;
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format(format, arg));
        }
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e("TRuntime." + tag, message, error);
    }
}
