/*
 * Keeps every argument of one SQLite.LandadexCard_eiMxS0Y call, from the modifier and click
 * handler to the three padding floats and the content lambda. It hands them to that function again
 * whenever the runtime calls invoke with a composer.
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

/**
 * Restart block for SQLite.LandadexCard_eiMxS0Y. The captured values are replayed in the same order
 * on every re-run.
 */
public final class LandadexCardRecompose implements Function2 {
    public final Modifier $modifier;
    public final Function0 $onClick;
    public final boolean $enabled;
    public final float $paddingStart;
    public final float $paddingTop;
    public final float $paddingBottom;
    public final ComposableLambdaImpl $content;
    /**
     * Change flags of the first call. Only this word is altered on replay; the booleans, floats
     * and lambdas go back exactly as stored.
     */
    public final int $$changed;
    public final int $$default;

    public LandadexCardRecompose(Modifier modifier, Function0 function0, boolean z, float f, float f2, float f3, ComposableLambdaImpl composableLambdaImpl, int i, int i2) {
        this.$modifier = modifier;
        this.$onClick = function0;
        this.$enabled = z;
        this.$paddingStart = f;
        this.$paddingTop = f2;
        this.$paddingBottom = f3;
        this.$content = composableLambdaImpl;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The integer argument is unboxed and ignored. The flags are rebuilt from $$changed with
        // bit 0 set, so 4 becomes 5 before updateChangedFlags. $$default passes through, so
        // parameters omitted at first still take their defaults.
        SQLite.LandadexCard_eiMxS0Y(this.$modifier, this.$onClick, this.$enabled, this.$paddingStart, this.$paddingTop, this.$paddingBottom, this.$content, composer, Updater.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
