// Stands in for the Android print system: drives a job's adapter (layout, write, finish) as the spooler would.
package printing;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import java.io.File;

public class PrintSpooler {
    /** What the last job asked for and the file its document was written to. */
    public PrintAttributes attributes;
    public File output;

    /** Returns the job's cancel handle. */
    public CancellationSignal print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        CancellationSignal signal = new CancellationSignal();
        this.attributes = attributes;
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.onStart();
            adapter.onLayout(null, attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    write(adapter, signal);
                }

                public void onLayoutFailed(CharSequence error) {
                    adapter.onFinish();
                }

                public void onLayoutCancelled() {
                    adapter.onFinish();
                }
            }, new Bundle());
        });
        return signal;
    }

    void write(PrintDocumentAdapter adapter, CancellationSignal signal) {
        try {
            File file = File.createTempFile("print-", ".pdf");
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, signal,
                    new PrintDocumentAdapter.WriteResultCallback() {
                        public void onWriteFinished(PageRange[] pages) {
                            output = file;
                        }
                    });
            // The descriptor is closed and onFinish runs as soon as onWrite returns, without
            // waiting for its callback; the Android print system waits for onWriteFinished,
            // onWriteFailed or onWriteCancelled first.
            fd.close();
        } catch (java.io.IOException e) {
            signal.cancel();
        }
        adapter.onFinish();
    }
}
