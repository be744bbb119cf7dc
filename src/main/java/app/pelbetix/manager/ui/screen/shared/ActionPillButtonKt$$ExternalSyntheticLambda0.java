/*
 * Stores the arguments of one ActionPillButton call and, on invoke, repeats
 * BrutIO.ActionPillButton with them and the supplied composer.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.material3.IconButtonColors;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.graphics.vector.ImageVector;

import brut.util.BrutIO;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionPillButtonKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Function0 f$0;
    public final /* synthetic */ ImageVector f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ IconButtonColors f$4;
    /**
     * Defaults bitmask, forwarded as the last argument to ActionPillButton.
     */
    public final /* synthetic */ int f$6;

    /**
     * The changed argument is dropped, and only the defaults bitmask is kept.
     */
    public /* synthetic */ ActionPillButtonKt$$ExternalSyntheticLambda0(Function0 action, ImageVector imageVector, String text, boolean flag, IconButtonColors iconButtonColors, int changed, int defaults) {
        this.f$0 = action;
        this.f$1 = imageVector;
        this.f$2 = text;
        this.f$3 = flag;
        this.f$4 = iconButtonColors;
        this.f$6 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changedArg).getClass();
        // The changed flags are always built from a fixed 1 rather than from any captured value.
        // The incoming Integer is checked but otherwise unused.
        int updateChangedFlags = Updater.updateChangedFlags(1);
        IconButtonColors colors = this.f$4;
        int defaults = this.f$6;
        BrutIO.ActionPillButton(this.f$0, this.f$1, this.f$2, this.f$3, colors, composerImpl, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
