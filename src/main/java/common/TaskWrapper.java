/*
 * Runs one of two jobs chosen by kind, casting its untyped fields to whatever that kind needs; any
 * other kind throws IllegalStateException.
 */
package common;

import android.content.Context;
import android.net.Uri;
import backup.BackupTask;
import messaging.Result;

/** Multi-kind task: kind 24 writes a backup (owner: context, payload: bytes, target: Result). */
public class TaskWrapper implements Runnable {
    final int kind;
    final Object owner;
    final Object payload;
    final Object target;

    public TaskWrapper(Object owner, Object payload, Object target, int kind) {
        this.owner = owner;
        this.payload = payload;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24: {
                try {
                    // The written file is answered as a file URI string, with no error code or
                    // message.
                    String uri = Uri.fromFile(BackupTask.write((Context) owner, (byte[]) payload)).toString();
                    BackupTask.answer((Result) target, uri, null, null);
                } catch (Exception e) {
                    // Any exception while writing becomes an IO_ERROR reply carrying the
                    // exception's text instead of a URI.
                    BackupTask.answer((Result) target, null, "IO_ERROR", e.toString());
                }
                break;
            }
            case 9:
                // On the encoder's executor (owner: ExecutorSet): run the encoding work (target).
                ((Runnable) target).run();
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
