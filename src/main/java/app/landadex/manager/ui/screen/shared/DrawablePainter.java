package app.landadex.manager.ui.screen.shared;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.AndroidCanvas_androidKt;
import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.math.MathKt;

/**
 * Draws a standard Android [Drawable] into a compose [DrawScope].
 *
 * @param drawable The drawable to be converted to a painter
 */
public final class DrawablePainter extends Painter {

    public final Drawable drawable;

    public DrawablePainter(Drawable drawable) {
        super();
        if (drawable == null) {
            throw new NullPointerException("drawable == null");
        }
        this.drawable = drawable;

    }

    /** Return the size of the drawable */
    @Override
    public long getIntrinsicSize_NH_jbRc() {
        // Android reports -1 when a drawable has no intrinsic size, as a ColorDrawable does.
        // Returning Unspecified then lets layout pick the size.
        if (drawable.getIntrinsicWidth() < 0 || drawable.getIntrinsicHeight() < 0) return Size.Companion.getUnspecified_NH_jbRc();

        // Size keeps the width's float bits in the high 32 bits and the height's in the low 32.
        // For example, 48 by 24 packs as bits(48f) << 32 | bits(24f).
        return Size.constructor_impl((long) (Float.floatToRawIntBits(drawable.getIntrinsicWidth())) << 32 | (Float.floatToRawIntBits((float) drawable.getIntrinsicHeight())) & 0xFFFFFFFFL);
    }

    @Override
    public void onDraw(DrawScope scope) {
        final Canvas canvas = scope.getDrawContext().getCanvas();
        // Bounds are reset on every draw to the current scope size, each side rounded to the
        // nearest pixel. For example, 99.6 becomes 100.
        drawable.setBounds(
                0,
                0,
                MathKt.roundToInt(Float.intBitsToFloat((int) (scope.getSize_NH_jbRc() >> 32))),
                MathKt.roundToInt(Float.intBitsToFloat((int) (scope.getSize_NH_jbRc() & 0xFFFFFFFFL)))
        );

        drawable.draw(AndroidCanvas_androidKt.getNativeCanvas(canvas));
    }
}
