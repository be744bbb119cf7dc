/*
 * Replays one SQLite.SettingsItemCard_hGBTI10 call with its click handler, modifier, enabled flag,
 * padding and content lambda whenever the runtime invokes it with a composer.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsItemCardRecompose implements Function2 {
    public final Function0 $onClick;
    public final Modifier $modifier;
    public final boolean $enabled;
    public final float $padding;
    public final ComposableLambdaImpl $content;
    /**
     * Only change flags are stored. With no default mask, all five arguments are always passed
     * exactly as captured.
     */
    public final int $$changed;

    public SettingsItemCardRecompose(Function0 function0, Modifier modifier, boolean z, float f, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.$onClick = function0;
        this.$modifier = modifier;
        this.$enabled = z;
        this.$padding = f;
        this.$content = composableLambdaImpl;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is forced into the flags before updateChangedFlags, and the int the runtime hands
        // over is unboxed but unused.
        SQLite.SettingsItemCard_hGBTI10(this.$onClick, this.$modifier, this.$enabled, this.$padding, this.$content, composer, Updater.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
