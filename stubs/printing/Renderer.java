// Stands in for the platform renderer (PdfRenderer for PDF pages, WebView printing for HTML).
package printing;

import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.webkit.WebView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Renderer {
    /** Pages of the document: its "/Type /Page" objects; not a PDF -> IllegalArgumentException. */
    public static int pageCount(byte[] pdf) {
        String text = new String(pdf, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IllegalArgumentException("file not in PDF format or corrupted");
        }
        return (int) Pattern.compile("/Type\\s*/Page(?!s)").matcher(text).results().count();
    }

    /** A white bitmap of the page's size in points (first MediaBox, else Letter) times scale. */
    public static Bitmap renderPage(byte[] pdf, int page, double scale) {
        if (page < 0 || page >= pageCount(pdf)) {
            throw new IllegalArgumentException("page " + page + " out of range");
        }
        Matcher box = Pattern.compile("/MediaBox\\s*\\[0 0 ([\\d.]+) ([\\d.]+)").matcher(new String(pdf));
        boolean found = box.find();
        double width = found ? Double.parseDouble(box.group(1)) : 612;
        double height = found ? Double.parseDouble(box.group(2)) : 792;
        Bitmap bitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        return bitmap;
    }

    /** A one-page PDF of the media size (points), its crop box inside the margins. */
    public static byte[] htmlToPdf(WebView view, PrintAttributes.MediaSize size, PrintAttributes.Margins m) {
        long w = pt(size.getWidthMils());
        long h = pt(size.getHeightMils());
        return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /CropBox ["
                + pt(m.getLeftMils()) + " " + pt(m.getBottomMils()) + " " + (w - pt(m.getRightMils())) + " "
                + (h - pt(m.getTopMils())) + "] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes();
    }

    static long pt(int mils) {
        return Math.round(mils * 0.072);
    }
}
