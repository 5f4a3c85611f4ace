/*
 * Drives the printing channel as the Dart side would. call sends a method through the engine's
 * DartSide and waits for the reply, and heard finds what the app sent back to Dart. Replies from
 * worker threads arrive only when the main looper is idled, which both helpers do. The
 * LoadingWebView shadow reports every page load as successful, so HTML conversion can finish. The
 * tests cover page-size mapping, the PDF that Dart supplies, HTML rendering, sharing, rasterizing
 * and cancelling.
 */
package printing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes.MediaSize;
import android.webkit.WebView;
import app.platform.ChannelHandler;
import com.merichutti.merichutti.MainActivity;
import engine.DartSide;
import engine.Messenger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import messaging.MethodCall;
import messaging.MethodChannel;
import messaging.StandardCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import testutil.Channels;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintingChannelTest.LoadingWebView.class)
public class PrintingChannelTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity whose DartSide
     * starts with no recorded calls.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartSide dart = activity.engine.dart;

    /** The WebView host: every page loads. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            // Fires the WebViewClient's page-started and page-finished callbacks before the shadow
            // records the load, so the converter sees the page as loaded.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
        }
    }

    Object call(String method, Map<String, Object> args) {
        // Channels.await gives up after about 5 s, and result is then still null.
        return Channels.await(dart.invoke("printing", method, args)).result;
    }

    /** The last call of that name Dart heard (waits for worker threads). */
    MethodCall heard(String method) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, which is about 5 s, idling the main looper each
        // pass so posted messages to Dart are sent.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<MethodCall> calls = dart.received("printing");
            // Scans from the end so that the most recent call of that name wins.
            for (int j = calls.size() - 1; j >= 0; j--) {
                if (calls.get(j).method.equals(method)) {
                    return calls.get(j);
                }
            }
        }
        throw new AssertionError(method + " not heard");
    }

    /**
     * Every print uses job 1, so later checks of onLayout and onCompleted look for job 1.
     */
    void assertPrinted(double width, double height, MediaSize size) {
        assertEquals(1, call("printPdf", Map.of("name", "doc", "width", width, "height", height, "job", 1)));
        MediaSize got = PrintJob.printManager.attributes.getMediaSize();
        // Comparing id, width and height as one string checks all three fields at once and shows
        // them all when the assertion fails.
        assertEquals(size.getId() + size.getWidthMils() + "x" + size.getHeightMils(),
                got.getId() + got.getWidthMils() + "x" + got.getHeightMils());
    }

    @Test
    public void printingInfoAndPageSizes() throws Exception {
        assertEquals(Map.of("directPrint", false, "dynamicLayout", true, "canPrint", true, "canShare", true,
                "canRaster", true), call("printingInfo", null));
        // Sizes are in points, 1/72 inch. 595.28 by 841.89 is A4, and 612 by 792 is 8.5 by 11 in,
        // which is Letter.
        assertPrinted(595.28, 841.89, MediaSize.ISO_A4);
        assertPrinted(612, 792, MediaSize.NA_LETTER);
        // Swapping A4's sides gives A4 landscape.
        assertPrinted(841.89, 595.28, MediaSize.ISO_A4.asLandscape());
        // A 300 by 100 page is wider than tall and matches no listed size, and it maps to
        // UNKNOWN_LANDSCAPE.
        assertPrinted(300, 100, MediaSize.UNKNOWN_LANDSCAPE);
        // The job asks Dart for the document at layout; this Dart side gives none.
        assertEquals(1, heard("onLayout").argument("job"));
        // DartSide answers every send with null, so the job gets no document and reports that it
        // did not complete.
        assertEquals(false, heard("onCompleted").argument("completed"));
    }

    @Test
    public void printPdfWritesTheDocumentDartGives() throws Exception {
        byte[] pdf = "%PDF-1.4 /Type /Page".getBytes();
        List<MethodCall> calls = new ArrayList<>();
        // This messenger answers every send with the PDF bytes, so the layout request gets a
        // document back.
        Messenger dartWithDoc = new Messenger() {
            public void setMessageHandler(String channel, MethodChannel handler) {}

            public void send(String channel, byte[] message, Consumer<byte[]> reply) {
                calls.add(StandardCodec.INSTANCE.decodeCall(message));
                if (reply != null) {
                    reply.accept(StandardCodec.INSTANCE.encodeSuccess(pdf));
                }
            }
        };
        // The handler is built directly on a channel over this messenger, bypassing the engine's
        // DartSide.
        new ChannelHandler(activity, 24, new MethodChannel(dartWithDoc, "printing", StandardCodec.INSTANCE))
                .onMethodCall(new MethodCall("printPdf", Map.of("name", "d", "width", 612.0, "height", 792.0)),
                        new DartSide.Reply());
        // Idling the main looper runs the print job's posted work, which writes the output file.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(pdf, Files.readAllBytes(PrintJob.printManager.output.toPath()));
        assertEquals(true, calls.get(calls.size() - 1).argument("completed"));
    }

    @Test
    public void convertHtmlSendsTheRenderedPage() throws Exception {
        assertEquals(1, call("convertHtml", Map.of("html", "<p>hi</p>", "width", 200.0, "height", 100.0,
                "marginLeft", 10.0, "marginTop", 10.0, "marginRight", 10.0, "marginBottom", 10.0, "job", 2)));
        String doc = new String((byte[]) heard("onHtmlRendered").argument("doc"));
        // For a 200 by 100 page with 10-point margins, the crop box runs from 10,10 to
        // 200−10,100−10, that is 190,90.
        assertEquals(true, doc.contains("/MediaBox [0 0 200 100] /CropBox [10 10 190 90]"));
    }

    @Test
    public void sharePdfStartsChooser() throws Exception {
        assertEquals(1, call("sharePdf", Map.of("doc", new byte[] {7}, "name", "a.pdf", "subject", "s", "body", "b",
                "emails", List.of("x@y.z"))));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertArrayEquals(new String[] {"x@y.z"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is served under the app's printing provider authority, with path share
        // and the given file name.
        assertEquals("content://com.merichutti.merichutti.flutter.printing/share/a.pdf", uri.toString());
        // Reading back through the content resolver gives the single byte 7 that was shared.
        assertEquals(7, activity.getContentResolver().openInputStream(uri).read());
    }

    @Test
    public void rasterPdfSendsPagesThenEnds() throws Exception {
        byte[] pdf = "%PDF /Type /Page /MediaBox [0 0 100 50] /Type /Page".getBytes();
        // A 100 by 50 media box at scale 0.5 gives a rendered width of 50. Two "/Type /Page"
        // entries give two onPageRasterized calls.
        assertEquals(1, call("rasterPdf", Map.of("doc", pdf, "scale", 0.5, "job", 3)));
        // A successful raster ends with a message that carries only the job number.
        assertEquals(Map.of("job", 3), heard("onPageRasterEnd").arguments);
        assertEquals(50, heard("onPageRasterized").argument("width"));
        assertEquals(2, dart.received("printing").stream().filter(c -> c.method.equals("onPageRasterized")).count());
    }

    @Test
    public void rasterFailureReachesRasterEnd() throws Exception {
        call("rasterPdf", Map.of("doc", "not a pdf".getBytes(), "scale", 1.0, "job", 4));
        // A document that does not parse still ends the raster, and the end message then also
        // carries the error text.
        assertEquals(Map.of("job", 4, "error", "file not in PDF format or corrupted"), heard("onPageRasterEnd").arguments);
    }

    @Test
    public void cancelJobTellsDart() throws Exception {
        // Cancelling answers 1 and tells Dart that job 6 did not complete.
        assertEquals(1, call("cancelJob", Map.of("job", 6)));
        MethodCall done = heard("onCompleted");
        assertEquals(false, done.argument("completed"));
        assertEquals(6, done.argument("job"));
    }
}
