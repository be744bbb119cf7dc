package app.landadex.manager.ui.screen.games

/**
 * Surface every mini-game state implements.
 *
 * Per-game extras are exposed via [stats].
 */
interface MiniGameStateBase {
    /** Score and high score. */
    val points: GameScore

    /** Whether the game is paused. */
    val isPaused: Boolean

    /** Whether the run has ended. */
    val isGameOver: Boolean

    /** Gameplay haptics for this game. */
    val haptics: GameHaptics

    /** Whether a round is actively being played. */
    val isPlaying: Boolean

    /** Suspends the game. */
    fun pause()

    /** Resumes the game. */
    fun resume()

    /** Starts a fresh run. */
    fun restart()

    /**
     * Per-game extra stats. Empty by default.
     */
    val stats: List<GameStat>
        // Kotlin's emptyList is immutable, so callers must not add to the default result.
        get() = emptyList()

    /** Current run score from [points]. */
    val score: Int
        // A shortcut for points.value; it reads snapshot state, so it stays live during a run.
        get() = points.value
}
