package app.landadex.manager.ui.screen.shared;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class KeepScreenOnKt {
    /**
     * Sets the keep-screen-on flag on the host view while z is true and this call is composed.
     * When z turns false, the effect leaves composition and the flag is cleared.
     */
    public static final void KeepScreenOn(boolean z, Composer composer, int i) {
        int i2;
        Composer composerStartRestartGroup = composer.startRestartGroup(-1615107596);
        // Bits 1-2 of i hold z's change state. If the caller left them zero, z is compared here: 4
        // marks it changed, 2 marks it the same.
        if ((i & 6) == 0) {
            i2 = i | (composerStartRestartGroup.changed(z) ? 4 : 2);
        } else {
            i2 = i;
        }
        // Skips only when z reads as the same and bit 0, the forced-run bit, is clear.
        if (!composerStartRestartGroup.shouldExecute((i2 & 3) != 2, i2 & 1)) {
            composerStartRestartGroup.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1615107596, i2, -1, "app.landadex.manager.ui.screen.shared.KeepScreenOn (KeepScreenOn.kt:16)");
            }
            if (z) {
                View view = (View) composerStartRestartGroup.consume(AndroidCompositionLocals_androidKt.getLocalView());
                // A different view instance rebuilds the lambda, so the effect never captures a
                // stale view.
                boolean zChangedInstance = composerStartRestartGroup.changedInstance(view);
                Object objRememberedValue = composerStartRestartGroup.rememberedValue();
                if (zChangedInstance || objRememberedValue == Composer.Companion_2.getEmpty()) {
                    // Keeps the screen on while composed; the result clears the flag on dispose
                    objRememberedValue = (Function1<DisposableEffectScope, DisposableEffectResult>) effectScope -> {
                        view.setKeepScreenOn(true);
                        return new KeepScreenOnEffectResult(view);
                    };
                    composerStartRestartGroup.updateRememberedValue(objRememberedValue);
                }
                // Keyed on the view: on a view change the old result clears the flag on the old
                // view before the new view is set.
                EffectsKt.DisposableEffect(view, (Function1) objRememberedValue, composerStartRestartGroup, 0);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (composer2, unused) -> {
                // Reruns with the same z, with bit 0 set so the body runs.
                KeepScreenOnKt.KeepScreenOn(z, composer2, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
