// Stand-in of the Android host's PDF renderer: android.graphics.pdf.PdfDocument has no native side under Robolectric.
// This shadow keeps the text drawn on each finished page and writes a plain PDF (one page per finished page, each text
// at its place in Helvetica). What is drawn as pictures (bitmaps, shapes) is left out. Registered for the tests and the
// start command in src/test/resources/robolectric.properties.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject PdfDocument real;
    /** Finished pages: width, height and the page's content stream. */
    private final List<int[]> sizes = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        // Returns the fixed handle 1 instead of a native document pointer; the document argument
        // given to the other native methods is never read here.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        // The real method makes a native page canvas sized to the page and its content rect; this
        // gives a fresh unsized Canvas and ignores every argument.
        return new Canvas().getNativeCanvasWrapper();
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        Canvas canvas = page == null ? null : page.getCanvas();
        reflector(PdfDocumentReflector.class, real).finishPage(page);
        ShadowCanvas drawn = Shadow.extract(canvas);
        int height = page.getInfo().getPageHeight();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent e = drawn.getDrawnTextEvent(i);
            float size = e.paint == null || e.paint.getTextSize() <= 0 ? 12 : e.paint.getTextSize();
            // Text width is only estimated, as half the text size per character rather than from
            // font metrics: 10 characters at size 12 give 60, so centred text starts 30 left of x.
            float width = e.text.length() * size * 0.5f;
            Paint.Align align = e.paint == null ? Paint.Align.LEFT : e.paint.getTextAlign();
            float x = align == Paint.Align.CENTER ? e.x - width / 2 : align == Paint.Align.RIGHT ? e.x - width : e.x;
            text.append(String.format(Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n", size, x, height - e.y, escape(e.text)));
        }
        sizes.add(new int[]{page.getInfo().getPageWidth(), height});
        contents.add(text.toString());
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int pages = contents.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        write(pdf, "%PDF-1.4\n");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + sizes.get(i)[0] + " " + sizes.get(i)[1]
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            byte[] stream = contents.get(i).getBytes(StandardCharsets.ISO_8859_1);
            object(pdf, offsets, "<< /Length " + stream.length + " >>\nstream\n" + contents.get(i) + "endstream");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) write(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        // The whole PDF goes to the stream in one write; the chunk buffer the real method copies
        // through is never used.
        out.write(pdf.toByteArray());
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        write(pdf, (offsets.size()) + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String s) {
        pdf.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A PDF string literal's text: Latin-1, with its delimiters escaped. */
    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') out.append('\\');
            out.append(c < 256 && c >= 32 ? c : '?');
        }
        return out.toString();
    }

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Direct
        void finishPage(PdfDocument.Page page);
    }
}
