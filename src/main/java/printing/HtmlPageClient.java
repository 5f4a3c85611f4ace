/*
 * Built with a print job, page size and margins. When the WebView reports the page finished, it
 * renders the page with Renderer at that size and margins. It then invokes onHtmlRendered on the
 * job's channel with the job index and the document, without a reply callback.
 */
package printing;

import android.print.PrintAttributes;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.HashMap;
import messaging.MethodChannel;

/** Once the HTML page is loaded, renders it as a PDF and sends it to Dart (onHtmlRendered). */
public class HtmlPageClient extends WebViewClient {
    final PrintJob job;
    final PrintAttributes.MediaSize size;
    final PrintAttributes.Margins margins;

    public HtmlPageClient(PrintJob job, PrintAttributes.MediaSize size, PrintAttributes.Margins margins, WebView view) {
        this.job = job;
        this.size = size;
        this.margins = margins;
    }

    @Override
    public void onPageFinished(WebView page, String url) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("job", job.index);
        args.put("doc", Renderer.htmlToPdf(page, size, margins));
        ((MethodChannel) job.ch.second).invokeMethod("onHtmlRendered", args, null);
    }
}
