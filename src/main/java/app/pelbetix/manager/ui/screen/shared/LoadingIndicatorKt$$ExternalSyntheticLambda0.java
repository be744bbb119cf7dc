/*
 * Captures the arguments of one LoadingIndicator call and, when invoked with a composer, repeats
 * TimeZoneKt.LoadingIndicator_DUhRLBM with them.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier$Companion;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.datetime.TimeZoneKt;

public final class LoadingIndicatorKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Modifier$Companion f$0;
    public final /* synthetic */ Function0 f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ float f$3;
    public final /* synthetic */ long f$4;
    public final /* synthetic */ int f$5;

    /**
     * The last argument, changed, is not stored. f$5 keeps the defaults bitmask, which invoke
     * passes just before the composer.
     */
    public /* synthetic */ LoadingIndicatorKt$$ExternalSyntheticLambda0(Modifier$Companion modifier, Function0 progress, long color, float strokeWidth, long trackColor, int defaults, int changed) {
        this.f$0 = modifier;
        this.f$1 = progress;
        this.f$2 = color;
        this.f$3 = strokeWidth;
        this.f$4 = trackColor;
        this.f$5 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        ((Integer) changedArg).getClass();
        // Changed flags are always built from a fixed 1 instead of a captured value. The incoming
        // second argument is only checked to be an Integer.
        int updateChangedFlags = Updater.updateChangedFlags(1);
        long trackColor = this.f$4;
        int defaults = this.f$5;
        TimeZoneKt.LoadingIndicator_DUhRLBM(this.f$0, this.f$1, this.f$2, this.f$3, trackColor, defaults, composerImpl, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
