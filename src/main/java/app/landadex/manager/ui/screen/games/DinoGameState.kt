/*
 * Moves the runner game forward one step for each `advance` call. Ground speed grows with the
 * distance covered, the score is ten times that distance, and a jump's upward velocity is pulled
 * down by gravity until the runner lands. Obstacles, seagulls and clouds scroll left, new
 * obstacles appear at random spacings, and then the runner is tested for a collision. `jump` only
 * sets the velocity; `advance` does all the moving. Each list is replaced rather than changed in
 * place. A crash commits the points and ends the round.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.ui.screen.patcher.game.DinoCloud
import app.landadex.manager.ui.screen.patcher.game.DinoObstacle
import app.landadex.manager.ui.screen.patcher.game.DinoSeagull
import kotlin.random.Random

/**
 * A runner jumps over cacti and under or over seagulls while the ground speeds up. x is a
 * fraction of the board's width; heights are fractions of its height above the ground line.
 */
internal class DinoGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    /** The runner's height above the ground. */
    var height by mutableFloatStateOf(0f)
        private set
    /**
     * Upward speed in board heights per second; it is zero while the runner is on the ground.
     */
    private var velocity = 0f
    /**
     * The distance run so far in board widths, which sets both the speed and the score.
     */
    private var distance = 0f
    /**
     * The distance left before the next obstacle appears. It starts at 0.6, so the first one comes
     * after 0.6 widths.
     */
    private var untilNext = 0.6f

    var obstacles by mutableStateOf(emptyList<DinoObstacle>())
        private set
    var seagulls by mutableStateOf(emptyList<DinoSeagull>())
        private set
    /**
     * Clouds are not reset by `restart`, so they carry on from the last round.
     */
    var clouds by mutableStateOf(listOf(DinoCloud(0.3f, 0.2f, 1f), DinoCloud(0.8f, 0.35f, 0.7f)))
        private set

    override fun restart() {
        height = 0f
        velocity = 0f
        distance = 0f
        untilNext = 0.6f
        obstacles = emptyList()
        seagulls = emptyList()
        resetRound()
    }

    /** Jumps when on the ground; the first jump starts the round. */
    fun jump() {
        if (isGameOver || isPaused) return
        isStarted = true
        // A new jump starts only from the ground, so there is no second jump in mid-air. A tap in
        // the air still marks the round as started.
        if (height <= 0f) velocity = JUMP_VELOCITY
    }

    fun advance(seconds: Float) {
        if (!isPlaying) return
        // Speed grows by 0.01 per width run: 0.45 widths per second at the start, 0.55 after 10
        // widths.
        val speed = BASE_SPEED + distance * 0.01f
        val step = speed * seconds
        distance += step
        // The score is set from the distance, not added to it, so 2.5 widths gives 25 points.
        points.value = (distance * 10).toInt()

        // On the ground with no velocity, the physics step is skipped.
        if (height > 0f || velocity > 0f) {
            velocity -= GRAVITY * seconds
            // Landing clamps the height to 0 and clears the velocity. A jump at 1.7 against a
            // gravity of 4.5 peaks near 0.32 after about 0.38 s and lands after about 0.76 s.
            height = (height + velocity * seconds).coerceAtLeast(0f)
            if (height == 0f) velocity = 0f
        }

        // Cacti scroll at the ground's speed and are dropped once x falls below -0.1, which is
        // wholly off the left edge.
        obstacles = obstacles.map { it.copy(x = it.x - step) }.filter { it.x > -0.1f }
        // Seagulls move 1.2 times faster than the ground. Their wing phase gains 4 per second and
        // wraps at 1, so the wings beat four times a second.
        seagulls = seagulls.map { it.copy(x = it.x - step * 1.2f, wingPhase = (it.wingPhase + seconds * 4f) % 1f) }
            .filter { it.x > -0.1f }
        // Clouds drift at a fifth of the ground's speed. Once they are off the left edge they come
        // back at 1.1 with a new y between 0.15 and 0.45.
        clouds = clouds.map { cloud ->
            val x = cloud.x - step * 0.2f
            if (x < -0.1f) cloud.copy(x = 1.1f, y = Random.nextFloat() * 0.3f + 0.15f) else cloud.copy(x = x)
        }

        // The countdown is measured in distance rather than time, so gaps stay between 0.45 and
        // 0.95 widths however fast the ground moves.
        untilNext -= step
        if (untilNext <= 0f) {
            // Seagulls can appear only after 3 widths, and then with a 30% chance each time.
            if (distance > 3f && Random.nextFloat() < 0.3f) {
                // A low seagull is jumped over, a high one passes over the runner.
                seagulls = seagulls + DinoSeagull(1.1f, if (Random.nextBoolean()) 0.12f else 0.45f, 0f)
            } else {
                // A new cactus is between 0.12 and 0.24 high and starts just beyond the right
                // edge.
                obstacles = obstacles + DinoObstacle(1.1f, Random.nextFloat() * 0.12f + 0.12f)
            }
            untilNext = Random.nextFloat() * 0.5f + 0.45f
        }

        val runnerLeft = RUNNER_X
        val runnerRight = RUNNER_X + RUNNER_WIDTH
        // A cactus hits when the two x ranges overlap and the runner is lower than the cactus's
        // top. A seagull hits when the vertical ranges also overlap. A low gull spans 0.12 to
        // 0.20, so the runner must be above 0.20. A high gull spans 0.45 to 0.53, which misses a
        // standing runner (0 to 0.2) but catches one near the peak of a jump (0.32 to 0.52).
        val crashed = obstacles.any { it.x < runnerRight && it.x + CACTUS_WIDTH > runnerLeft && height < it.height } ||
            seagulls.any { bird ->
                bird.x < runnerRight && bird.x + SEAGULL_WIDTH > runnerLeft &&
                    height < bird.y + SEAGULL_HEIGHT && height + RUNNER_HEIGHT > bird.y
            }
        if (crashed) {
            points.commit()
            isGameOver = true
        }
    }

    companion object {
        const val RUNNER_X = 0.1f
        const val RUNNER_WIDTH = 0.05f
        const val RUNNER_HEIGHT = 0.2f
        const val CACTUS_WIDTH = 0.03f
        const val SEAGULL_WIDTH = 0.06f
        const val SEAGULL_HEIGHT = 0.08f
        private const val BASE_SPEED = 0.45f
        private const val GRAVITY = 4.5f
        private const val JUMP_VELOCITY = 1.7f
    }
}
