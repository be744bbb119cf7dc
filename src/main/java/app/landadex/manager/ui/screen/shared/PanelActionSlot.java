/*
 * Pairs a selection action with a boolean transition that animates its slot between shown and
 * hidden. The present flag and the transition are kept apart, and isFolded combines them to tell
 * when a slot is gone both logically and on screen.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.animation.core.MutableTransitionState;

/** One action slot and its visibility transition state. */
public final class PanelActionSlot {
    public SelectionAction action;
    public boolean present;
    public final MutableTransitionState visibility;

    public PanelActionSlot(SelectionAction selectionAction, boolean animateIn) {
        this.action = selectionAction;
        this.present = true;
        // The start state is the opposite of animateIn: with true it starts hidden and animates to
        // shown, and with false it starts shown and is already idle.
        MutableTransitionState mutableTransitionState = new MutableTransitionState(!animateIn);
        mutableTransitionState.setTargetState(Boolean.TRUE);
        this.visibility = mutableTransitionState;
    }

    public final SelectionAction getAction() {
        return this.action;
    }

    public final void setAction(SelectionAction selectionAction) {
        this.action = selectionAction;
    }

    public final boolean getPresent() {
        return this.present;
    }

    public final void setPresent(boolean z) {
        this.present = z;
    }

    public final MutableTransitionState getVisibility() {
        return this.visibility;
    }

    public final boolean isFolded() {
        // True only when the slot is no longer present and the transition has settled at false;
        // while the transition is still moving, isIdle is false, so the slot is not yet folded.
        return !this.present && this.visibility.isIdle() && !((Boolean) this.visibility.getCurrentState()).booleanValue();
    }
}
