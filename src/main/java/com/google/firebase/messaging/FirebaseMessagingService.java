/*
 * Start commands and finishTask calls share a counter and the last start id, and both are changed
 * only under the instance lock.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import messaging.IntentHandler;

/** Counts the intents being worked on and stops itself once the last one is finished. */
public class FirebaseMessagingService extends Service {
    private int runningTasks;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            lastStartId = startId;
            runningTasks++;
        }
        return START_NOT_STICKY;
    }

    public void finishTask(Intent intent) {
        IntentHandler.completeIntent(intent);
        synchronized (this) {
            if (--runningTasks == 0) {
                // stopSelfResult does nothing if a newer start id has been issued, so a start not
                // yet counted keeps the service running.
                stopSelfResult(lastStartId);
            }
        }
    }
}
