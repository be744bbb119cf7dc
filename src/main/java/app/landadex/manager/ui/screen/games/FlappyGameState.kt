/*
 * Moves the flappy-bird game forward one step for each `advance` call. Gravity is added to the
 * velocity, the bird moves, pipes scroll and new ones are spawned, passed pipes score, and then
 * the bird is checked against the board's edges and every pipe. y grows downward, so gravity is
 * positive and a flap is negative. Touching a pipe or an edge commits the points and ends the
 * round.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.ui.screen.patcher.game.FlappyPipe
import kotlin.random.Random

/**
 * A bird flaps through gaps of pipes that come from the right. Positions are fractions of the
 * board: x of its width, y of its height from the top.
 */
internal class FlappyGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    var birdY by mutableFloatStateOf(0.5f)
        private set
    /**
     * Speed in board heights per second, with positive meaning down.
     */
    private var velocity = 0f
    var pipes by mutableStateOf(emptyList<FlappyPipe>())
        private set

    override fun restart() {
        birdY = 0.5f
        velocity = 0f
        pipes = emptyList()
        resetRound()
    }

    /** The bird flaps up; the first flap starts the round. */
    fun flap() {
        if (isGameOver || isPaused) return
        isStarted = true
        // A flap replaces the velocity rather than adding to it, so a fast fall is cancelled at
        // once. From -0.55 under a gravity of 1.6 the bird rises for about 0.34 s and climbs about
        // 0.095.
        velocity = FLAP_VELOCITY
    }

    fun advance(seconds: Float) {
        if (!isPlaying) return
        velocity += GRAVITY * seconds
        birdY += velocity * seconds
        // A pipe is dropped once its centre passes -PIPE_WIDTH, by which point it is wholly off
        // the left edge.
        var moved = pipes.map { it.copy(x = it.x - PIPE_SPEED * seconds) }.filter { it.x > -PIPE_WIDTH }
        // A new pipe comes when the last one's centre is left of 0.4. It starts at 1.16, just off
        // screen, which spaces pipes about 0.76 widths or 2.2 s apart. Its gap centre lies between
        // 0.25 and 0.75, so the gap always stays on the board.
        if (moved.isEmpty() || moved.last().x < 1f - PIPE_SPACING) {
            moved = moved + FlappyPipe(1f + PIPE_WIDTH, Random.nextFloat() * 0.5f + 0.25f)
        }
        // A pipe the bird has got past scores once.
        moved = moved.map { pipe ->
            if (!pipe.passed && pipe.x + PIPE_WIDTH / 2 < BIRD_X) {
                // The `passed` flag keeps each pipe to a single point once its right edge is
                // behind the bird's centre.
                points.value += 1
                haptics.tick()
                pipe.copy(passed = true)
            } else pipe
        }
        pipes = moved
        if (birdY - BIRD_RADIUS < 0f || birdY + BIRD_RADIUS > 1f || moved.any(::hits)) {
            points.commit()
            isGameOver = true
        }
    }

    /**
     * A hit means the bird's square overlaps the pipe's column and is not wholly inside the gap.
     * With a gap of 0.3 and a bird 0.06 across, the bird's centre must stay within 0.12 of
     * `gapCenter`.
     */
    private fun hits(pipe: FlappyPipe): Boolean {
        val inColumn = BIRD_X + BIRD_RADIUS > pipe.x - PIPE_WIDTH / 2 && BIRD_X - BIRD_RADIUS < pipe.x + PIPE_WIDTH / 2
        val inGap = birdY - BIRD_RADIUS > pipe.gapCenter - GAP / 2 && birdY + BIRD_RADIUS < pipe.gapCenter + GAP / 2
        return inColumn && !inGap
    }

    companion object {
        const val BIRD_X = 0.3f
        const val BIRD_RADIUS = 0.03f
        const val PIPE_WIDTH = 0.16f
        const val GAP = 0.3f
        private const val PIPE_SPACING = 0.6f
        private const val PIPE_SPEED = 0.35f
        private const val GRAVITY = 1.6f
        private const val FLAP_VELOCITY = -0.55f
    }
}
