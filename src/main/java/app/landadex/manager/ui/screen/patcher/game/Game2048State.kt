/*
 * Holds a 4x4 2048 game as Compose state. move slides and merges every row or column toward one
 * side and adds the merged values to the score. Only when the board changed does it spawn a 2 or 4
 * and check for game over. The board is never mutated in place; each change assigns a fresh array.
 * The high score is raised and reported only when a game ends.
 */
package app.landadex.manager.ui.screen.patcher.game

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.random.Random

/** State holder for 2048. */
class Game2048State(initialHighScore: Int, private val onHighScoreUpdated: (Int) -> Unit) : MiniGameStateBase {
    private var _board by mutableStateOf(emptyBoard())
    private var _score by mutableIntStateOf(0)
    private var _isGameOver by mutableStateOf(false)
    private var _hasWon by mutableStateOf(false)
    private var _isPaused by mutableStateOf(false)
    private var _highScore by mutableIntStateOf(initialHighScore)

    val board: Array<IntArray> get() = _board
    override val score: Int get() = _score
    override val highScore: Int get() = _highScore
    val isGameOver: Boolean get() = _isGameOver
    val hasWon: Boolean get() = _hasWon
    val isPaused: Boolean get() = _isPaused

    init {
        spawnTile()
        spawnTile()
    }

    private fun emptyBoard(): Array<IntArray> = Array(4) { IntArray(4) }

    override fun restart() {
        _board = emptyBoard()
        _score = 0
        _isGameOver = false
        _hasWon = false
        _isPaused = false
        spawnTile()
        spawnTile()
    }

    fun pause() { if (!isGameOver) _isPaused = true }
    fun resume() { _isPaused = false }

    /**
     * Picks a uniformly random empty cell and places a 2 nine times in ten, otherwise a 4; on a
     * full board it does nothing.
     */
    private fun spawnTile() {
        val empty = mutableListOf<Pair<Int, Int>>()
        for (r in 0..3) for (c in 0..3) if (board[r][c] == 0) empty.add(r to c)
        if (empty.isEmpty()) return
        val (r, c) = empty[Random.nextInt(empty.size)]
        val newBoard = Array(4) { board[it].copyOf() }
        newBoard[r][c] = if (Random.nextFloat() < 0.9f) 2 else 4
        _board = newBoard
    }

    /**
     * Compacts the line toward index 0 and merges equal neighbours left to right, e.g. [2,2,2,0]
     * gives [4,2,0,0] gaining 4, and [2,2,4,4] gives [4,8,0,0] gaining 12; skipping two after a
     * merge stops a merged tile merging again.
     */
    private fun slide(line: IntArray): Pair<IntArray, Int> {
        val nonZero = line.filterNot { it == 0 }
        val result = mutableListOf<Int>()
        var gained = 0
        var i = 0
        while (i < nonZero.size) {
            if (i + 1 < nonZero.size && nonZero[i] == nonZero[i + 1]) {
                val merged = nonZero[i] * 2
                result.add(merged)

                gained += merged

                i += 2
            } else {
                result.add(nonZero[i])
                i++
            }
        }
        repeat((4 - result.size)) { result.add(0) }
        return result.toIntArray() to gained
    }

    /**
     * Moves are ignored while paused or after game over.
     */
    fun move(direction: Direction) {
        if (isPaused || isGameOver) return
        val old = Array(4) { board[it].copyOf() }
        val new = Array(4) { old[it].copyOf() }
        var gained = 0  // ← local variable, not score

        when (direction) {
            Direction.LEFT -> for (r in 0..3) {
                val (l, g) = slide(new[r]); new[r] = l; gained += g
            }
            // Reversing makes slide's toward-index-0 push toward the right edge; reversing back
            // restores column order.
            Direction.RIGHT -> for (r in 0..3) {
                val (l, g) = slide(new[r].reversedArray()); new[r] = l.reversedArray(); gained += g
            }
            Direction.UP -> for (c in 0..3) {
                val col = IntArray(4) { new[it][c] }
                val (l, g) = slide(col)
                for (r in 0..3) new[r][c] = l[r]
                gained += g
            }
            Direction.DOWN -> for (c in 0..3) {
                // Reads the column bottom-up so merges favour the bottom row, then the reversal
                // puts slide's index 0 back at row 3.
                val col = IntArray(4) { new[3 - it][c] }
                val (l, g) = slide(col)
                val reversed = l.reversedArray()
                for (r in 0..3) new[r][c] = reversed[r]
                gained += g
            }
        }

        // An unchanged board means the move did nothing, so there is no score change, spawn or
        // game-over check.
        if (!old.contentDeepEquals(new)) {
            _board = new
            _score += gained
            // Winning only sets a flag; play continues, and the scan stops once the flag is set.
            if (!hasWon) {
                out@ for (row in new) {
		    for (v in row) {
                        if (v >= 2048) {
                            _hasWon = true
                            break@out
                        }
                    }
                }
            }
            spawnTile()
            checkGameOver()
        }
    }

    /**
     * Over only when no cell is empty and no cell equals its right or lower neighbour, which
     * covers every adjacent pair.
     */
    private fun checkGameOver() {
        for (r in 0..3) for (c in 0..3) if (board[r][c] == 0) return
        for (r in 0..3) for (c in 0..3) {
            val v = board[r][c]
            if (c + 1 < 4 && board[r][c + 1] == v) return
            if (r + 1 < 4 && board[r + 1][c] == v) return
        }
        if (score > highScore) {
            _highScore = score
            onHighScoreUpdated(highScore)
        }
        _isGameOver = true
    }
}
