package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import kotlin.random.Random

/**
 * Snake on a [SIZE]×[SIZE] board: the snake moves one cell per step, grows on food and ends
 * against a wall or itself. Cells are numbered row by row.
 */
internal class SnakeGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    /** The snake's cells, head first. */
    var body by mutableStateOf(startBody())
        private set
    var food by mutableStateOf(placeFood(startBody()))
        private set

    private var direction = Direction.RIGHT
    /** The turn asked for since the last step; a step takes it. */
    private var nextDirection = Direction.RIGHT
    private var elapsed = 0f

    override val stats get() = listOf(GameStat(R.string.mini_game_snake_length, body.size))

    override fun restart() {
        body = startBody()
        food = placeFood(body)
        direction = Direction.RIGHT
        nextDirection = Direction.RIGHT
        elapsed = 0f
        resetRound()
    }

    /** Turns the snake (not back onto itself); the first turn starts the round. */
    fun turn(to: Direction) {
        if (isGameOver || isPaused) return
        isStarted = true
        if (!to.isOpposite(direction)) nextDirection = to
    }

    /** Moves the snake on by the steps [seconds] of play hold. */
    fun advance(seconds: Float) {
        if (!isPlaying) return
        elapsed += seconds
        while (elapsed >= STEP_SECONDS && isPlaying) {
            elapsed -= STEP_SECONDS
            step()
        }
    }

    /** One move of the snake by a cell. */
    fun step() {
        if (isGameOver || isPaused) return
        isStarted = true
        direction = nextDirection
        val head = body.first()
        val x = head % SIZE + direction.dx
        val y = head / SIZE + direction.dy
        val next = y * SIZE + x
        val eats = next == food
        // The tail moves away in the same step, unless the snake grows.
        val rest = if (eats) body else body.dropLast(1)
        if (x !in 0 until SIZE || y !in 0 until SIZE || next in rest) {
            points.commit()
            isGameOver = true
            return
        }
        body = listOf(next) + rest
        if (eats) {
            points.value += 10
            haptics.tick()
            food = placeFood(body)
        }
    }

    companion object {
        const val SIZE = 15
        private const val STEP_SECONDS = 0.15f

        private fun startBody(): List<Int> {
            val row = SIZE / 2
            return listOf(row * SIZE + 4, row * SIZE + 3, row * SIZE + 2)
        }

        private fun placeFood(body: List<Int>): Int {
            val free = (0 until SIZE * SIZE).filter { it !in body }
            return if (free.isEmpty()) -1 else free[Random.nextInt(free.size)]
        }
    }
}
