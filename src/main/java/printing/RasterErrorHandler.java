package printing;

import android.os.Handler;
import android.os.Looper;

/** A failure on the raster thread ends the job's rasterising with that error. */
public class RasterErrorHandler implements Thread.UncaughtExceptionHandler {
    final PrintJob job;

    public RasterErrorHandler(PrintJob job) {
        this.job = job;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        new Handler(Looper.getMainLooper()).post(() -> job.ch.onPageRasterEnd(job, String.valueOf(error.getMessage())));
    }
}
