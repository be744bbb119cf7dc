/*
 * Captures a theme, three flags and a Function1 callback, and on invoke repeats the
 * _Bitmaps.ThemeSelector call with them and the given composer.
 */
package app.pelbetix.manager.ui.screen.settings.appearance;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import app.pelbetix.manager.ui.theme.Theme;

import coil.util._Bitmaps;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemeSelectorKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Theme f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ Function1 f$4;

    /**
     * The trailing changed argument is accepted but not stored, so the flags used by invoke do not
     * depend on it.
     */
    public /* synthetic */ ThemeSelectorKt$$ExternalSyntheticLambda0(Theme theme, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Function1 callback, int changed) {
        this.f$0 = theme;
        this.f$1 = firstFlag;
        this.f$2 = secondFlag;
        this.f$3 = thirdFlag;
        this.f$4 = callback;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changedArg).getClass();
        // A fixed 3073 goes through Updater.updateChangedFlags on every call. The composer's own
        // second argument is only checked to be an Integer.
        int updateChangedFlags = Updater.updateChangedFlags(3073);
        boolean thirdFlag = this.f$3;
        Function1 callback = this.f$4;
        _Bitmaps.ThemeSelector(this.f$0, this.f$1, this.f$2, thirdFlag, callback, composerImpl, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
