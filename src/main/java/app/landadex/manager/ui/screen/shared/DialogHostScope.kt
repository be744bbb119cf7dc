package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Per-dialog context for dialog content: its visibility and transition state.
 */
class DialogHostScope(val visible: Boolean, val state: MutableTransitionState<Boolean>) {

    /**
     * currentState changes only when the transition settles. So this is true after the enter
     * finishes and stays true until the exit finishes.
     */
    internal val entered: Boolean
        get() = state.currentState

    /**
     * Remembers [value] while the dialog is visible; once it is hidden, the last value seen while
     * visible is returned instead.
     */
    @Composable
    fun <T> held(value: T): T {
        // One HeldValue is remembered per call site, so each held() call keeps its own value.
        val held = remember { HeldValue(value) }
        // While hidden, new values are ignored, so content animating out keeps showing the last
        // visible value. If the first call happens while hidden, the initial value is kept.
        if (visible) {
            held.value = value
        }
        return held.value
    }
}

/** The value a [DialogHostScope.held] call site keeps. */
private class HeldValue<T>(var value: T)
