/*
 * Stores the arguments of one SQLite.IconTextRow_eKw1uXw call and repeats that call with the same
 * values each time the Compose runtime invokes it with a composer, so the row can be redrawn on
 * its own.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconTextRowRecompose implements Function2 {
    public final Modifier $modifier;
    public final Function2 $icon;
    public final String $title;
    public final String $subtitle;
    public final TextStyle $titleStyle;
    public final FontWeight $weight;
    public final TextStyle $subtitleStyle;
    public final Function2 $trailing;
    public final float $spacing;
    /**
     * Change flags from the first call. Before a replay, bit 0 is set and
     * Updater.updateChangedFlags rebuilds the per-parameter bits.
     */
    public final int $$changed;
    /**
     * Bitmask of the parameters that took their default values. It is handed back unchanged, so
     * the same defaults apply on every replay.
     */
    public final int $$default;

    public IconTextRowRecompose(Modifier modifier, Function2 function2, String str, String str2, TextStyle textStyle, FontWeight fontWeight, TextStyle textStyle2, Function2 function22, float f, int i, int i2) {
        this.$modifier = modifier;
        this.$icon = function2;
        this.$title = str;
        this.$subtitle = str2;
        this.$titleStyle = textStyle;
        this.$weight = fontWeight;
        this.$subtitleStyle = textStyle2;
        this.$trailing = function22;
        this.$spacing = f;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The int the runtime passes is unboxed and discarded, and the flags come from $$changed
        // instead. For example, a stored 0 becomes 1 before updateChangedFlags.
        SQLite.IconTextRow_eKw1uXw(this.$modifier, this.$icon, this.$title, this.$subtitle, this.$titleStyle, this.$weight, this.$subtitleStyle, this.$trailing, this.$spacing, composer, Updater.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
