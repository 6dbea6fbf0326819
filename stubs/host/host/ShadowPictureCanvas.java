// Stand-in of the Android host's drawing of pictures: under Robolectric a bitmap keeps none of the text drawn on it.
// This shadow of Canvas finds, where a bitmap (or a scaled copy of it) is drawn on another canvas, the canvas that drew
// on that bitmap, and draws the text drawn there again, moved and scaled with the picture; so a PDF page made of a
// view's picture (host.ShadowPdfDocument) keeps its words. Registered with it in src/test/resources/robolectric.properties.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

@Implements(value = Canvas.class, isInAndroidSdk = false)
public class ShadowPictureCanvas extends ShadowLegacyCanvas {
    /** Every canvas still in use. */
    private static final Set<ShadowPictureCanvas> CANVASES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    {
        CANVASES.add(this);
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        super.drawBitmap(bitmap, left, top, paint);
        ShadowBitmap picture = Shadow.extract(bitmap);
        Bitmap source = picture.getCreatedFromBitmap() != null ? picture.getCreatedFromBitmap() : bitmap;
        ShadowCanvas drawn = null;
        for (ShadowPictureCanvas canvas : new ArrayList<>(CANVASES)) {
            if (canvas != this && ReflectionHelpers.getField(canvas, "targetBitmap") == source) drawn = canvas;
        }
        if (drawn == null) return;
        float sx = (float) bitmap.getWidth() / source.getWidth(), sy = (float) bitmap.getHeight() / source.getHeight();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            TextHistoryEvent e = drawn.getDrawnTextEvent(i);
            Paint scaled = e.paint == null ? new Paint() : new Paint(e.paint);
            scaled.setTextSize(scaled.getTextSize() * Math.min(sx, sy));
            drawText(e.text, left + e.x * sx, top + e.y * sy, scaled);
        }
    }
}
