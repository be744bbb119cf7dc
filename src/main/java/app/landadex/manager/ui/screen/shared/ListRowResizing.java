package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

/**
 * Tracks how many row resizes are in progress, and exposes whether any are active.
 */
public final class ListRowResizing {

    /**
     * Snapshot state, so readers of isActive recompose when the count moves.
     */
    public final MutableIntState count$delegate = SnapshotIntStateKt.mutableIntStateOf(0);

    public final int getCount() {
        return this.count$delegate.getIntValue();
    }

    public final void setCount(int i) {
        this.count$delegate.setIntValue(i);
    }

    public final boolean isActive() {
        // Every increment needs a matching decrement. A count left above zero keeps this active.
        return getCount() > 0;
    }
}
