package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import kotlin.random.Random

/**
 * Falling blocks on a [WIDTH]×[HEIGHT] well: pieces of four cells fall, move, turn and drop;
 * full rows clear and score. A piece that can't enter the well ends the game.
 */
internal class BlocksGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    /** The settled cells row by row: 0 is empty, otherwise the colour of the piece (1 to 7). */
    var well by mutableStateOf(IntArray(WIDTH * HEIGHT))
        private set
    var piece by mutableStateOf(Piece.spawn(Random.nextInt(SHAPES.size)))
        private set
    var lines by mutableIntStateOf(0)
        private set
    private var elapsed = 0f

    override val stats get() = listOf(GameStat(R.string.mini_game_blocks_lines, lines))

    override fun restart() {
        well = IntArray(WIDTH * HEIGHT)
        piece = Piece.spawn(Random.nextInt(SHAPES.size))
        lines = 0
        elapsed = 0f
        resetRound()
    }

    fun move(dx: Int) = tryPlace(piece.copy(x = piece.x + dx))

    fun rotate() = tryPlace(piece.copy(rotation = (piece.rotation + 1) % 4))

    /** Drops the piece to the bottom at once. */
    fun drop() {
        if (!begin()) return
        while (fits(piece.copy(y = piece.y + 1))) piece = piece.copy(y = piece.y + 1)
        settle()
    }

    fun advance(seconds: Float) {
        if (!isPlaying) return
        elapsed += seconds
        val interval = (0.6f - lines * 0.01f).coerceAtLeast(0.15f)
        while (elapsed >= interval && isPlaying) {
            elapsed -= interval
            val lower = piece.copy(y = piece.y + 1)
            if (fits(lower)) piece = lower else settle()
        }
    }

    private fun begin(): Boolean {
        if (isGameOver || isPaused) return false
        isStarted = true
        return true
    }

    private fun tryPlace(moved: Piece) {
        if (begin() && fits(moved)) piece = moved
    }

    private fun fits(candidate: Piece) = candidate.cells().all { (x, y) ->
        x in 0 until WIDTH && y < HEIGHT && (y < 0 || well[y * WIDTH + x] == 0)
    }

    private fun settle() {
        val next = well.copyOf()
        piece.cells().forEach { (x, y) -> if (y >= 0) next[y * WIDTH + x] = piece.shape + 1 }
        val kept = (0 until HEIGHT).filter { row -> (0 until WIDTH).any { next[row * WIDTH + it] == 0 } }
        val cleared = HEIGHT - kept.size
        val settled = IntArray(WIDTH * HEIGHT)
        kept.reversed().forEachIndexed { i, row ->
            val target = HEIGHT - 1 - i
            for (x in 0 until WIDTH) settled[target * WIDTH + x] = next[row * WIDTH + x]
        }
        well = settled
        if (cleared > 0) {
            lines += cleared
            points.value += LINE_POINTS[cleared]
            if (cleared == 4) haptics.reward() else haptics.tick()
        }
        val spawned = Piece.spawn(Random.nextInt(SHAPES.size))
        if (fits(spawned)) {
            piece = spawned
        } else {
            points.commit()
            isGameOver = true
        }
    }

    /** A piece of [shape] turned [rotation] quarter turns, its box's corner at ([x], [y]). */
    data class Piece(val shape: Int, val rotation: Int, val x: Int, val y: Int) {
        fun cells(): List<Pair<Int, Int>> = SHAPES[shape].map { (cx, cy) ->
            // Quarter turns within the 4×4 box: (x, y) becomes (3 - y, x).
            var px = cx
            var py = cy
            repeat(rotation) { val t = px; px = 3 - py; py = t }
            (x + px) to (y + py)
        }

        companion object {
            fun spawn(shape: Int) = Piece(shape, 0, WIDTH / 2 - 2, -1)
        }
    }

    companion object {
        const val WIDTH = 10
        const val HEIGHT = 20
        private val LINE_POINTS = intArrayOf(0, 40, 100, 300, 1200)
        private val SHAPES = listOf(
            listOf(0 to 1, 1 to 1, 2 to 1, 3 to 1), // I
            listOf(1 to 1, 2 to 1, 1 to 2, 2 to 2), // O
            listOf(0 to 1, 1 to 1, 2 to 1, 1 to 2), // T
            listOf(1 to 1, 2 to 1, 0 to 2, 1 to 2), // S
            listOf(0 to 1, 1 to 1, 1 to 2, 2 to 2), // Z
            listOf(0 to 1, 1 to 1, 2 to 1, 0 to 2), // L
            listOf(0 to 1, 1 to 1, 2 to 1, 2 to 2), // J
        )
    }
}
