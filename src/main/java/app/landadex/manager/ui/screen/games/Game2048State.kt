/*
 * Runs a 4x4 sliding-tile game whose board and flags live in Compose state, so every change
 * assigns a new board array instead of editing the old one. A move copies the board and sends each
 * row or column through slide. Only if the board changed does it add the merged values to points,
 * fire a haptic, spawn a tile and check for game over. Two tiles are spawned at construction and
 * on restart, and game over commits the score.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.random.Random

class Game2048State(startPoints: Int, onCommit: (Int) -> Unit) : MiniGameStateBase {
    private var _board by mutableStateOf(emptyBoard())
    private var _isGameOver by mutableStateOf(false)
    private var _hasWon by mutableStateOf(false)
    private var _isPaused by mutableStateOf(false)

    override val points = GameScore(startPoints, onCommit)

    override val haptics = GameHaptics()

    val board: Array<IntArray> get() = _board
    override val isGameOver: Boolean get() = _isGameOver
    val hasWon: Boolean get() = _hasWon
    override val isPaused: Boolean get() = _isPaused

    init {
        spawnTile()
        spawnTile()
    }

    override fun restart() {
        _board = emptyBoard()
        points.reset()
        _isGameOver = false
        _hasWon = false
        _isPaused = false
        spawnTile()
        spawnTile()
    }

    override fun pause() {
        // Pausing is ignored once the game is over, since isPlaying is already false then.
        if (!_isGameOver) _isPaused = true
    }

    override fun resume() {
        _isPaused = false
    }

    override val isPlaying get() = !_isGameOver && !_isPaused

    fun move(d: Direction) {
        if (_isPaused || _isGameOver) return
        // before stays untouched so contentDeepEquals can detect a move that changes nothing,
        // while nb is the working copy that the slide results are written into.
        val before = Array(_board.size) { _board[it].copyOf() }
        val nb = Array(before.size) { before[it].copyOf() }
        var gained = 0
        when (d) {
            Direction.LEFT -> for (r in 0 until 4) { val x = slide(nb[r]); nb[r] = x.first; gained += x.second }
            // RIGHT reverses the row so slide still packs toward index 0, then reverses back:
            // [2,2,0,4] becomes [4,0,2,2], slides to [4,4,0,0], returns as [0,0,4,4], gaining 4.
            Direction.RIGHT -> for (r in 0 until 4) { val x = slide(nb[r].reversedArray()); nb[r] = x.first.reversedArray(); gained += x.second }
            Direction.UP -> for (c in 0 until 4) {
                val col = IntArray(4) { nb[it][c] }
                val x = slide(col); for (i in 0 until 4) nb[i][c] = x.first[i]; gained += x.second
            }
            Direction.DOWN -> for (c in 0 until 4) {
                // DOWN reads the column bottom-up and reverses the slid result to write it
                // top-down.
                val col = IntArray(4) { nb[3 - it][c] }
                val x = slide(col); val u = x.first.reversedArray(); for (i in 0 until 4) nb[i][c] = u[i]; gained += x.second
            }
        }
        // A move that changes nothing scores nothing, spawns no tile and gives no haptic.
        if (!before.contentDeepEquals(nb)) {
            _board = nb
            points.value += gained
            // The win is flagged only once, reward replaces tick for that move, and moves keep
            // working after a win.
            if (!_hasWon && nb.any { row -> row.any { it >= 2048 } }) {
                _hasWon = true
                haptics.reward()
            } else if (gained > 0) {
                haptics.tick()
            }
            // The tile spawns before the game-over check because it may fill the last empty cell.
            spawnTile()
            checkGameOver()
        }
    }

    /** Slides and merges one lane toward index 0, returning the new lane and points earned. */
    private fun slide(input: IntArray): Pair<IntArray, Int> {
        // Zeros are dropped first, so tiles separated by gaps can still merge.
        val t = input.filter { it != 0 }
        val out = mutableListOf<Int>()
        var gained = 0
        var i = 0
        while (i < t.size) {
            // Pairs merge from index 0 and a tile merges at most once: [2,2,2,2] gives [4,4,0,0]
            // for 8 points, and [2,2,2] gives [4,2,0,0].
            if (i + 1 < t.size && t[i] == t[i + 1]) {
                val merged = t[i] * 2
                out += merged
                gained += merged
                i += 2
            } else {
                out += t[i]
                i += 1
            }
        }
        // Zero padding brings the lane back to four cells.
        while (out.size < 4) out += 0
        return out.toIntArray() to gained
    }

    private fun spawnTile() {
        val empties = ArrayList<Pair<Int, Int>>()
        for (r in 0 until 4) for (c in 0 until 4) if (_board[r][c] == 0) empties += r to c
        // Nothing spawns on a full board.
        if (empties.isEmpty()) return
        val (r, c) = empties[Random.nextInt(empties.size)]
        val nb = Array(_board.size) { _board[it].copyOf() }
        // The new tile is 2 with probability 0.9, otherwise 4.
        nb[r][c] = if (Random.nextFloat() < 0.9f) 2 else 4
        _board = nb
    }

    private fun checkGameOver() {
        if (_board.any { row -> row.any { it == 0 } }) return
        // Checking only right and down neighbours covers every adjacent pair once, and an equal
        // pair means a merge is still possible.
        for (r in 0 until 4) for (c in 0 until 4) {
            val v = _board[r][c]
            if (c + 1 < 4 && _board[r][c + 1] == v) return
            if (r + 1 < 4 && _board[r + 1][c] == v) return
        }
        // move returns early after game over, so this commit runs once per game.
        points.commit()
        _isGameOver = true
    }

    private fun emptyBoard() = Array(4) { IntArray(4) }
}
