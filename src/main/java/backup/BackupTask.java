package backup;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.merichutti.merichutti.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import messaging.Result;

/** Reads (mode 0) or deletes (mode 1) one backup; also the backup folder's storage helpers. */
public class BackupTask implements Runnable {
    final MainActivity activity;
    final String uri;
    final Result result;
    final int mode;

    public BackupTask(MainActivity activity, String uri, Result result, int mode) {
        this.activity = activity;
        this.uri = uri;
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void run() {
        File file = new File(String.valueOf(Uri.parse(uri).getPath()));
        try {
            if (!file.isFile() || !dir(activity).equals(file.getParentFile())) {
                answer(result, null, "NOT_FOUND", "no backup at " + uri);
            } else {
                answer(result, mode == 0 ? Files.readAllBytes(file.toPath()) : file.delete(), null, null);
            }
        } catch (Exception e) {
            answer(result, null, "IO_ERROR", e.toString());
        }
    }

    /** The app's own backup folder. */
    static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "backups");
        dir.mkdirs();
        return dir;
    }

    /** Backups, newest first: names hold zero-padded stamps, so name order is age order. */
    public static File[] list(Context context) {
        File[] files = dir(context).listFiles();
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }

    /** Stores bytes as the newest backup: its stamp is above every existing one. */
    public static synchronized File write(Context context, byte[] bytes) throws Exception {
        File[] files = list(context);
        long stamp = System.currentTimeMillis();
        if (files.length > 0) {
            stamp = Math.max(stamp, Long.parseLong(files[0].getName().substring(7, 26)) + 1);
        }
        File file = new File(dir(context), String.format("backup-%019d.bin", stamp));
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Answers on the main thread: error(code, message) when code is set, else success(value). */
    public static void answer(Result result, Object value, String code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code != null) {
                result.error(code, message, null);
            } else {
                result.success(value);
            }
        });
    }
}
