/*
 * Runs one of two jobs chosen by kind, with both untyped fields cast according to that kind; any
 * other kind throws IllegalStateException.
 */
package deferred;

import android.content.Context;
import android.net.Uri;
import backup.BackupTask;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import messaging.Result;

/** Multi-kind task: kind 22 lists the backups (first: Result, second: context). */
public class DeferredTask implements Runnable {
    final int kind;
    final Object first;
    final Object second;

    public DeferredTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22: {
                ArrayList<Object> backups = new ArrayList<>();
                // Nothing here catches an exception from listing, so it leaves run before any
                // answer is sent.
                for (File file : BackupTask.list((Context) second)) {
                    // Each file becomes a one-entry map under "uri" holding a file URI string, so
                    // no backups answers with an empty list.
                    backups.add(Collections.singletonMap("uri", Uri.fromFile(file).toString()));
                }
                BackupTask.answer((Result) first, backups, null, null);
                break;
            }
            case 17:
                // Runs on the GL thread: the snapshot is taken with the next frame.
                ((processor.ProcessorState) first).pendingSnapshots.add((processor.SnapshotRequest) second);
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
