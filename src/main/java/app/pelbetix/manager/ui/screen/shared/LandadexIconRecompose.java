/*
 * Captures the four arguments of one SQLite.LandadexIcon__UE9MAk call, plus its flag words, so the
 * runtime can call it again through invoke with a fresh composer.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for SQLite.LandadexIcon__UE9MAk, replaying the icon, modifier, size and tint.
 */
public final class LandadexIconRecompose implements Function2 {
    public final ImageVector $icon;
    public final Modifier $modifier;
    public final float $sizeDp;
    /**
     * Tint kept as the raw long value the callee takes.
     */
    public final long $tint;
    public final int $$changed;
    /**
     * Default mask passed back unchanged, so parameters left out in the first call stay defaulted
     * on replay.
     */
    public final int $$default;

    public LandadexIconRecompose(ImageVector imageVector, Modifier modifier, float f, long j, int i, int i2) {
        this.$icon = imageVector;
        this.$modifier = modifier;
        this.$sizeDp = f;
        this.$tint = j;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The flags get bit 0 set and are rebuilt by updateChangedFlags. The runtime's int is
        // unboxed but not used.
        SQLite.LandadexIcon__UE9MAk(this.$icon, this.$modifier, this.$sizeDp, this.$tint, composer, Updater.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
