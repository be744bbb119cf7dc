/*
 * Replays one SQLite.GradientCircleIcon_1yyLQnY call with the icon, modifier, size, padding and
 * color list captured at construction, using the composer the runtime passes to invoke.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.sqlite.SQLite;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LandadexGradientCircleIconRecompose implements Function2 {
    public final ImageVector $icon;
    public final Modifier $modifier;
    public final float $sizeDp;
    public final float $paddingDp;
    /**
     * A raw List handed back as is; its elements are not checked here.
     */
    public final List $colors;
    /**
     * There is no default mask, so every parameter of this call is passed explicitly on each
     * replay.
     */
    public final int $$changed;

    public LandadexGradientCircleIconRecompose(ImageVector imageVector, Modifier modifier, float f, float f2, List list,
                                             int i) {
        this.$icon = imageVector;
        this.$modifier = modifier;
        this.$sizeDp = f;
        this.$paddingDp = f2;
        this.$colors = list;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // Only the change flags are rebuilt, with bit 0 set first. The runtime's int argument is
        // unboxed and ignored.
        SQLite.GradientCircleIcon_1yyLQnY(this.$icon, this.$modifier, this.$sizeDp, this.$paddingDp, this.$colors, composer, Updater.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
