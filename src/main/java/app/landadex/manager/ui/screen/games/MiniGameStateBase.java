package app.landadex.manager.ui.screen.games;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Surface every mini-game state implements.
 *
 * Per-game extras are exposed via [stats].
 */
public interface MiniGameStateBase {
    /** Score and high score. */
    GameScore getPoints();

    /** Whether the game is paused. */
    boolean isPaused();

    /** Whether the run has ended. */
    boolean isGameOver();

    /** Gameplay haptics for this game. */
    GameHaptics getHaptics();

    /** Whether a round is actively being played. */
    boolean isPlaying();

    /** Suspends the game. */
    void pause();

    /** Resumes the game. */
    void resume();

    /** Starts a fresh run. */
    void restart();

    /**
     * Per-game extra stats. Empty by default.
     */
    default List getStats() {
        // Kotlin's emptyList is immutable, so callers must not add to the default result.
        return CollectionsKt.emptyList();
    }

    /** Current run score from [points]. */
    default int getScore() {
        // A shortcut for points.value; it reads snapshot state, so it stays live during a run.
        return getPoints().getValue();
    }
}
