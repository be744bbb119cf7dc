package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.shape.CornerSize;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function0;

public final class PlacedCorner implements CornerSize {
    public final Function0<CornerSize> corner;

    public PlacedCorner(final Function0<CornerSize> corner) {
        this.corner = corner;
    }

    /**
     * The supplier is invoked on every conversion, so the current CornerSize is always used.
     */
    public float toPx_TmRCtEA(long shapeSize, Density density) {
        return corner.invoke().toPx_TmRCtEA(shapeSize, density);
    }
}
