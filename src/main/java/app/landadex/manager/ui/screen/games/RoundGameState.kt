package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Shared scaffold for the round-based games: the score/haptics plumbing plus
 * the started/over/paused lifecycle. The game rules live in the concrete
 * subclass.
 *
 * The flags are snapshot state, so composables observing them recompose.
 */
internal abstract class RoundGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : MiniGameStateBase {

    final override val points = GameScore(startingScore, onCommit)
    final override val haptics = GameHaptics()

    final override var isGameOver by mutableStateOf(false)
    /**
     * Not final, so the subclass can mark the round started on its first move.
     */
    var isStarted by mutableStateOf(false)

    final override var isPaused by mutableStateOf(false)

    /** True while the round is started, not over and not paused. */
    final override val isPlaying get() = isStarted && !isGameOver && !isPaused

    final override fun pause() {
        // Pausing before start or after game over is ignored, so isPaused never blocks a fresh or
        // finished round.
        if (isStarted && !isGameOver) isPaused = true
    }

    override fun resume() {
        // Open so subclasses can add work; here it only clears the flag.
        isPaused = false
    }

    /** Resets the score and drops back to a not-yet-started round. */
    fun resetRound() {
        // Everything returns to a not-started round, so the next move starts it again.
        points.reset()
        isGameOver = false
        isStarted = false
        isPaused = false
    }
}
