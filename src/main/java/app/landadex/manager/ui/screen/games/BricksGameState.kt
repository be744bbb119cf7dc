package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import kotlin.math.abs

/**
 * A ball breaks a wall of [COLUMNS]×[ROWS] bricks off a paddle. Positions are fractions of the
 * board: x of its width, y of its height from the top. A cleared wall is built again; the ball
 * lost [LIVES] times ends the game.
 */
internal class BricksGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    var paddleX by mutableFloatStateOf(0.5f)
        private set
    var ballX by mutableFloatStateOf(0.5f)
        private set
    var ballY by mutableFloatStateOf(BALL_START_Y)
        private set
    private var velocityX = 0.3f
    private var velocityY = -0.6f
    var bricks by mutableStateOf(BooleanArray(COLUMNS * ROWS) { true })
        private set
    var lives by mutableIntStateOf(LIVES)
        private set
    /** Whether the ball is in play (it waits on the paddle after a start or a lost ball). */
    var launched by mutableStateOf(false)
        private set

    override val stats get() = listOf(GameStat(R.string.mini_game_bricks_lives, lives, LIVES))

    override fun restart() {
        paddleX = 0.5f
        bricks = BooleanArray(COLUMNS * ROWS) { true }
        lives = LIVES
        serve()
        resetRound()
    }

    /** Moves the paddle's centre to [x]; the ball waiting on it goes along. */
    fun movePaddle(x: Float) {
        if (isGameOver || isPaused) return
        paddleX = x.coerceIn(PADDLE_WIDTH / 2, 1f - PADDLE_WIDTH / 2)
        if (!launched) ballX = paddleX
    }

    /** Sends the ball off the paddle; the first launch starts the round. */
    fun launch() {
        if (isGameOver || isPaused) return
        isStarted = true
        launched = true
    }

    fun advance(seconds: Float) {
        if (!isPlaying || !launched) return
        var x = ballX + velocityX * seconds
        var y = ballY + velocityY * seconds
        if (x < BALL_RADIUS || x > 1f - BALL_RADIUS) {
            velocityX = -velocityX
            x = x.coerceIn(BALL_RADIUS, 1f - BALL_RADIUS)
        }
        if (y < BALL_RADIUS) {
            velocityY = abs(velocityY)
            y = BALL_RADIUS
        }
        // Off the paddle the ball turns by where it hit: the edges send it out sideways.
        if (velocityY > 0 && y + BALL_RADIUS >= PADDLE_Y && y < PADDLE_Y + 0.02f && abs(x - paddleX) <= PADDLE_WIDTH / 2 + BALL_RADIUS) {
            velocityY = -abs(velocityY)
            velocityX = (x - paddleX) / (PADDLE_WIDTH / 2) * 0.5f
            y = PADDLE_Y - BALL_RADIUS
        }
        val column = (x * COLUMNS).toInt()
        val row = ((y - WALL_TOP) / BRICK_HEIGHT).toInt()
        if (y >= WALL_TOP && row in 0 until ROWS && column in 0 until COLUMNS && bricks[row * COLUMNS + column]) {
            bricks = bricks.copyOf().also { it[row * COLUMNS + column] = false }
            velocityY = -velocityY
            points.value += 10
            if (bricks.none { it }) {
                haptics.reward()
                bricks = BooleanArray(COLUMNS * ROWS) { true }
                serve()
                return
            }
            haptics.tick()
        }
        ballX = x
        ballY = y
        if (y > 1f) {
            lives -= 1
            if (lives <= 0) {
                points.commit()
                isGameOver = true
            } else {
                serve()
            }
        }
    }

    private fun serve() {
        launched = false
        ballX = paddleX
        ballY = BALL_START_Y
        velocityX = 0.3f
        velocityY = -0.6f
    }

    companion object {
        const val COLUMNS = 6
        const val ROWS = 5
        const val LIVES = 3
        const val WALL_TOP = 0.1f
        const val BRICK_HEIGHT = 0.05f
        const val PADDLE_Y = 0.92f
        const val PADDLE_WIDTH = 0.22f
        const val BALL_RADIUS = 0.02f
        private const val BALL_START_Y = PADDLE_Y - BALL_RADIUS
    }
}
