/*
 * Renders every character of MatrixBackgroundKt.ATLAS_CHARS once into a single-row bitmap of
 * square cells, drawn white, monospaced, anti-aliased and centred in each cell. selectGlyph then
 * maps a character's index to that same cell layout, so callers can copy one glyph out of the
 * bitmap by its source rectangle.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class GlyphAtlas {
    public final int cell;
    public final Bitmap bitmap;

    public GlyphAtlas(float textSize) {
        // The cell side is the text size scaled by 1.35 and rounded up, and never less than 1, so
        // the bitmap cannot have zero size; for example, textSize 20 gives ceil(27.0) = 27.
        cell = RangesKt.coerceAtLeast((int) ((float)Math.ceil(textSize * 1.35f)), 1);
        // One square cell per glyph, laid out in a single row
        Bitmap atlasBitmap = Bitmap.createBitmap(MatrixBackgroundKt.ATLAS_CHARS.size() * cell, cell, Bitmap.Config.ARGB_8888);
        atlasBitmap.getClass();
        bitmap = atlasBitmap;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Baseline that centres the glyph vertically within its cell
        float baselineY = (((float) cell) / 2.0f) - ((paint.descent() + paint.ascent()) / 2.0f);
        Iterator it = MatrixBackgroundKt.ATLAS_CHARS.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // With CENTER alignment, x is the midpoint of cell i, so glyph i occupies columns
            // i*cell to (i+1)*cell.
            canvas.drawText(String.valueOf(((Character) next).charValue()), (i * cell) + (((float) cell) / 2.0f), baselineY, paint);
            i++;
        }
    }

    /**
     * Writes into the caller's Rect instead of allocating one; for example, index 3 with cell 27
     * yields (81, 0, 108, 27). The index must be below the ATLAS_CHARS size for the rectangle to
     * fall inside the bitmap.
     */
    public final void selectGlyph(int index, Rect rect) {
        rect.getClass();
        int left = index * cell;
        rect.set(left, 0, left + cell, cell);
    }

    public final int getCell() {
        return cell;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }
}
