/*
 * Kind 2 rasterises PDF pages on the calling thread and posts each page to the main thread. Each
 * page's pixel bytes, width, height and job index go to onPageRasterized on the job channel's
 * MethodChannel, then onPageRasterEnd closes the run. Main-looper posts run in order, so the end
 * call follows every page. Any other kind throws IllegalStateException.
 */
package camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import messaging.MethodChannel;
import printing.PrintJob;
import printing.Renderer;

/** Multi-kind runnable; kind 2 rasterises PDF pages (job, pdf, page list or null for all, scale). */
public class ArgsRunnable implements Runnable {
    final int kind;
    final Object first, second, third, fourth;

    public ArgsRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                PrintJob job = (PrintJob) first;
                byte[] pdf = (byte[]) second;
                List<?> pages = (List<?>) third;
                Handler main = new Handler(Looper.getMainLooper());
                // A null page list means every page, so a 3-page PDF renders pages 0, 1 and 2;
                // otherwise the list supplies the page numbers.
                int count = pages == null ? Renderer.pageCount(pdf) : pages.size();
                for (int i = 0; i < count; i++) {
                    int page = pages == null ? i : ((Number) pages.get(i)).intValue();
                    Bitmap bitmap = Renderer.renderPage(pdf, page, (Double) fourth);
                    // Sized to the bitmap's byte count so copyPixelsToBuffer fits, and array()
                    // then holds exactly the raw pixels.
                    ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(pixels);
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("image", pixels.array());
                    args.put("width", bitmap.getWidth());
                    args.put("height", bitmap.getHeight());
                    args.put("job", job.index);
                    main.post(() -> ((MethodChannel) job.ch.second).invokeMethod("onPageRasterized", args, null));
                }
                main.post(() -> job.ch.onPageRasterEnd(job, null));
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
