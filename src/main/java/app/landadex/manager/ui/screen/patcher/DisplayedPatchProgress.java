/*
 * Pairs two Float Compose states, the progress being aimed at and the progress currently shown, so
 * callers can read both as plain floats.
 */
package app.landadex.manager.ui.screen.patcher;

import androidx.compose.runtime.State;

public final class DisplayedPatchProgress {
    public final State<Float> shownState;
    public final State<Float> targetState;

    public DisplayedPatchProgress(State<Float> targetState, State<Float> shownState) {
        this.targetState = targetState;
        this.shownState = shownState;
    }

    public final float getTarget() {
        return this.targetState.getValue().floatValue();
    }

    /**
     * Reading either getter inside composition subscribes the reader to that state.
     */
    public final float getValue() {
        return this.shownState.getValue().floatValue();
    }
}
