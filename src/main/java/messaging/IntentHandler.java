/*
 * Tags the intent with a boolean extra and takes one shared partial wake lock, timed out after 60
 * seconds at the latest, before starting the intent as a service; completeIntent releases the lock
 * only for an intent that still carries that tag.
 */
package messaging;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/** Holds a wake lock from the start of a wakeful intent until its work is completed. */
public final class IntentHandler {
    private static final String EXTRA = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void startWakeful(Context context, Intent intent) {
        if (wakeLock == null) {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Created on the first call and reused by every later call; both methods synchronize
            // on the class, so creation and use do not interleave.
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:intent");
        }
        intent.putExtra(EXTRA, true);
        wakeLock.acquire(60_000L);
        context.startService(intent);
    }

    public static synchronized void completeIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA, false)) {
            // Clearing the tag before releasing means a second completeIntent with the same intent
            // object releases nothing.
            intent.removeExtra(EXTRA);
            wakeLock.release();
        }
    }
}
