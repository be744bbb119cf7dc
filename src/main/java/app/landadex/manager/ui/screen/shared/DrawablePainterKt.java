package app.landadex.manager.ui.screen.shared;

import android.graphics.drawable.Drawable;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.ColorPainter;
import androidx.compose.ui.graphics.painter.Painter;

public abstract class DrawablePainterKt {
    public static final Painter rememberDrawablePainter(Drawable drawable, Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2053474628, i, -1, "app.landadex.manager.ui.screen.shared.rememberDrawablePainter (DrawablePainter.kt:25)");
        }
        boolean zChanged = composer.changed(drawable);
        Object objRememberedValue = composer.rememberedValue();
        // The painter is rebuilt only when the drawable changes or on first composition. Otherwise
        // the same painter instance is returned.
        if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
            // A null drawable gives a transparent ColorPainter, so callers always get a non-null
            // painter.
            objRememberedValue = drawable == null ? new ColorPainter(Color.Companion.getTransparent_0d7_KjU(), null) : new DrawablePainter(drawable);
            composer.updateRememberedValue(objRememberedValue);
        }
        Painter painter = (Painter) objRememberedValue;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return painter;
    }
}
