package app.landadex.manager.ui.screen.shared;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Per-dialog context for dialog content: its visibility and transition state.
 */
public final class DialogHostScope {
    public final boolean visible;
    public final MutableTransitionState state;

    public DialogHostScope(boolean visible, MutableTransitionState state) {
        state.getClass();
        this.visible = visible;
        this.state = state;
    }

    /**
     * currentState changes only when the transition settles. So this is true after the enter
     * finishes and stays true until the exit finishes.
     */
    public final boolean getEntered$app() {
        return (Boolean)state.getCurrentState();
    }

    /**
     * Remembers [value] while the dialog is visible; once it is hidden, the last value seen while
     * visible is returned instead.
     */
    public final <T> T held(T value, Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-101235252, $changed, -1, "app.landadex.manager.ui.screen.shared.DialogHostScope.held (AppDialog.kt:168)");
        }
        // One HeldValue is remembered per call site, so each held() call keeps its own value.
        Object remembered = $composer.rememberedValue();
        if (remembered == Composer.Companion_2.getEmpty()) {
            remembered = new HeldValue(value);
            $composer.updateRememberedValue(remembered);
        }
        HeldValue held = (HeldValue)remembered;
        // While hidden, new values are ignored, so content animating out keeps showing the last
        // visible value. If the first call happens while hidden, the initial value is kept.
        if (visible) {
            held.setValue(value);
        }
        Object heldValue = held.getValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return (T)heldValue;
    }
}
