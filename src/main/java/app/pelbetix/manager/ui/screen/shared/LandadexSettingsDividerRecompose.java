/*
 * Keeps a divider call's modifier, visibility flag, change flags and default mask. On each invoke
 * it passes them, with the supplied composer, to SQLite.LandadexSettingsDivider.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier$Companion;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for SQLite.LandadexSettingsDivider, re-invoked by the composer with the captured
 * arguments.
 */
public final class LandadexSettingsDividerRecompose implements Function2 {
    /**
     * Declared as Modifier$Companion, so only the plain modifier object can be held here, never a
     * chain.
     */
    public final Modifier$Companion $modifier;
    public final boolean $visible;
    public final int $$changed;
    public final int $$default;

    public LandadexSettingsDividerRecompose(Modifier$Companion companion, boolean z, int i, int i2) {
        this.$modifier = companion;
        this.$visible = z;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        // The runtime's int is unboxed and dropped. $$changed gets bit 0 before
        // updateChangedFlags, so 0 becomes 1, and $$default passes through unchanged.
        SQLite.LandadexSettingsDivider(this.$modifier, this.$visible, composer, Updater.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
