package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

/**
 * Overflow geometry of a row: how much its content is clipped at the start and at the end, held in snapshot state so
 * readers recompose when it changes.
 */
public final class RowOverflow {
    public final MutableIntState start$delegate;
    public final MutableIntState end$delegate;

    /**
     * Both start at 0, meaning nothing is clipped before the first update.
     */
    public RowOverflow() {
        start$delegate = SnapshotIntStateKt.mutableIntStateOf(0);
        end$delegate = SnapshotIntStateKt.mutableIntStateOf(0);
    }

    public final int getStart() {
        return start$delegate.getIntValue();
    }

    public final int getEnd() {
        return end$delegate.getIntValue();
    }

    public final void setStart(final int start) {
        start$delegate.setIntValue(start);
    }

    public final void setEnd(final int end) {
        end$delegate.setIntValue(end);
    }

    /**
     * Values are stored as given, with no clamping. Start is written before end, and each write is
     * a separate state change.
     */
    public final void update(final int clippedStart, final int clippedEnd) {
        setStart(clippedStart);
        setEnd(clippedEnd);
    }
}
