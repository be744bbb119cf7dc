package app.landadex.manager.ui.screen.games;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Score tracker for a mini-game.
 *
 * [value] is the in-flight run score - incremented live as the user plays.
 * [high] is the best score, raised by [commit].
 * [roundStartHigh] is the [high] value frozen at the start of the current round, so
 * "are we setting a new record this round?" stays correct even after [value] passes
 * [high] mid-run.
 */
public final class GameScore {
    /**
     * Called only from commit, and only when the high score actually rises, with the new high.
     */
    public final Function1<? super Integer, Unit> onHighScoreUpdated;
    public final MutableIntState value$delegate;
    public final MutableIntState high$delegate;
    public final MutableIntState roundStartHigh$delegate;

    public final int getHigh() {
        return this.high$delegate.getIntValue();
    }

    public final int getRoundStartHigh() {
        return this.roundStartHigh$delegate.getIntValue();
    }

    public final int getValue() {
        return this.value$delegate.getIntValue();
    }

    public final void setHigh(int i) {
        this.high$delegate.setIntValue(i);
    }

    public final void setRoundStartHigh(int i) {
        this.roundStartHigh$delegate.setIntValue(i);
    }

    public final void setValue(int i) {
        this.value$delegate.setIntValue(i);
    }

    public GameScore(int initialHigh, Function1<? super Integer, Unit> onHighScoreUpdated) {
        this.onHighScoreUpdated = onHighScoreUpdated;
        // All three are snapshot state, so Compose readers recompose when they change.
        this.value$delegate = SnapshotIntStateKt.mutableIntStateOf(0);
        this.high$delegate = SnapshotIntStateKt.mutableIntStateOf(initialHigh);
        // Starts equal to high, so isNewRecord stays false until value beats initialHigh.
        this.roundStartHigh$delegate = SnapshotIntStateKt.mutableIntStateOf(initialHigh);
    }

    /**
     * Current best to show in a HUD - max of the
     * [high] and the in-flight [value]. Live, never regresses.
     */
    public final int getBest() {
        // For example, high 40 and value 55 show 55; after commit, high becomes 55 and best stays
        // 55.
        return Math.max(getHigh(), getValue());
    }

    /** [value] strictly exceeds the high score at the start of this round. */
    public final boolean isNewRecord() {
        // Strict comparison, so tying the round-start high is not a record. With roundStartHigh
        // 40, value 40 gives false and 41 gives true.
        return getValue() > getRoundStartHigh();
    }

    /** Persist [value] to [high] if higher, and fire the callback. */
    public final void commit() {
        // Equal or lower scores leave high untouched and skip the callback.
        if (getValue() > getHigh()) {
            setHigh(getValue());
            this.onHighScoreUpdated.invoke(Integer.valueOf(getHigh()));
        }
    }

    /**
     * Reset the per-round value back to 0 for the next round.
     * Re-freezes [roundStartHigh] to the just-committed [high] so [isNewRecord]
     * stays relative to the new round, not the old one.
     */
    public final void reset() {
        // commit must run before value is zeroed, or the run's score is lost. roundStartHigh is
        // set last so it picks up the committed high.
        commit();
        setValue(0);
        setRoundStartHigh(getHigh());
    }
}
