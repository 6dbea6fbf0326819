// Stand-in of the Android host's drawing of pictures: under Robolectric a bitmap keeps none of the text drawn on it.
// This shadow of Canvas keeps the text drawn on each bitmap and, where a bitmap (or a scaled copy of it) is drawn on
// another canvas, draws that text again, moved and scaled with the picture; so a PDF page made of a
// view's picture (host.ShadowPdfDocument) keeps its words. Registered with it in src/test/resources/robolectric.properties.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(value = Canvas.class, isInAndroidSdk = false)
public class ShadowPictureCanvas extends ShadowLegacyCanvas {
    /** The text drawn on each bitmap still in use, kept while the bitmap lives even when its canvas is gone. */
    private static final Map<Bitmap, List<TextHistoryEvent>> TEXT = Collections.synchronizedMap(new WeakHashMap<>());

    @Filter(order = Filter.Order.AFTER)
    @Override
    protected void __constructor__(Bitmap bitmap) {
        super.__constructor__(bitmap);
        TEXT.put(bitmap, drawnText());
    }

    @Implementation
    @Override
    protected void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (bitmap != null) TEXT.put(bitmap, drawnText());
    }

    /** This canvas's own record of the text drawn on it. */
    private List<TextHistoryEvent> drawnText() {
        return ReflectionHelpers.getField(this, "drawnTextEventHistory");
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        super.drawBitmap(bitmap, left, top, paint);
        ShadowBitmap picture = Shadow.extract(bitmap);
        Bitmap source = picture.getCreatedFromBitmap() != null ? picture.getCreatedFromBitmap() : bitmap;
        List<TextHistoryEvent> drawn = TEXT.get(source);
        // Nothing is replayed for a bitmap with no recorded text, or one drawn onto its own
        // canvas, which would copy its record into itself.
        if (drawn == null || drawn == drawnText()) return;
        // The text is scaled by the smaller factor: a 200×100 picture drawn as 100×100 gives 0.5
        // and 1, so size 12 becomes 6 while positions scale per axis.
        float sx = (float) bitmap.getWidth() / source.getWidth(), sy = (float) bitmap.getHeight() / source.getHeight();
        for (TextHistoryEvent e : new ArrayList<>(drawn)) {
            Paint scaled = e.paint == null ? new Paint() : new Paint(e.paint);
            scaled.setTextSize(scaled.getTextSize() * Math.min(sx, sy));
            drawText(e.text, left + e.x * sx, top + e.y * sy, scaled);
        }
    }
}
