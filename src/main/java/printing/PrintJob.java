package printing;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import app.platform.ChannelHandler;
import java.io.FileOutputStream;
import java.util.HashMap;
import messaging.MethodChannel;
import messaging.Result;

/** One print job: at layout it asks Dart (onLayout) for the PDF, which it then writes. */
public class PrintJob extends PrintDocumentAdapter implements Result {
    public static PrintSpooler printManager = new PrintSpooler();
    // Signals of the jobs in layout, by index (cancelJob comes on a new PrintJob).
    static final HashMap<Integer, CancellationSignal> running = new HashMap<>();
    public final Context context;
    public final ChannelHandler ch;
    public final Integer index;
    public String documentName;
    public CancellationSignal printJob;
    byte[] document;
    String error;
    CancellationSignal signal;
    LayoutResultCallback layout;

    public PrintJob(Context context, ChannelHandler ch, Integer index) {
        this.context = context;
        this.ch = ch;
        this.index = index;
    }

    @Override
    public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal,
            LayoutResultCallback callback, Bundle extras) {
        this.signal = signal;
        running.put(index, signal);
        layout = callback;
        HashMap<String, Object> args = new HashMap<>();
        args.put("name", documentName);
        args.put("job", index);
        // Dart works in points (72 per inch), the print system in mils.
        args.put("width", attributes.getMediaSize().getWidthMils() * 0.072);
        args.put("height", attributes.getMediaSize().getHeightMils() * 0.072);
        ((MethodChannel) ch.second).invokeMethod("onLayout", args, this);
    }

    /** Dart's answer to onLayout: the document's PDF bytes. */
    @Override
    public void success(Object pdf) {
        document = (byte[]) pdf;
        if (signal.isCanceled()) {
            layout.onLayoutCancelled();
        } else {
            layout.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
        }
    }

    @Override
    public void error(String code, String message, Object details) {
        error = message;
        layout.onLayoutFailed(message);
    }

    @Override
    public void notImplemented() {
        error(null, "onLayout not implemented", null);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
            WriteResultCallback callback) {
        try {
            // The descriptor is left open: it belongs to the print system.
            new FileOutputStream(destination.getFileDescriptor()).write(document);
            callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
        } catch (Exception e) {
            error = e.toString();
            callback.onWriteFailed(error);
        }
    }

    /** The print system is done with the job: printed, failed or cancelled. */
    @Override
    public void onFinish() {
        running.remove(index);
        ch.onCompleted(this, error == null && (printJob == null || !printJob.isCanceled()), error);
    }

    public void cancelJob(String error) {
        this.error = error;
        CancellationSignal job = running.remove(index);
        if (job == null) {
            ch.onCompleted(this, false, error);
        } else {
            job.cancel();
        }
    }
}
