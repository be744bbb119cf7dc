/*
 * Plays minesweeper as a RoundGameState round, with the field kept as snapshot state that each
 * move replaces. Mines are laid on the first reveal, clear of the tapped cell and its neighbours.
 * A reveal opens cells outward through zero counts and scores one point for each cell it opens.
 * Hitting a mine commits the score and ends the round, while clearing every safe cell adds a bonus
 * and lays out a fresh, unseeded field as play goes on.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import kotlin.random.Random

/**
 * Mines on a [SIZE]×[SIZE] field: revealing a mine ends the game; each safe cell revealed
 * scores, and a field cleared of safe cells scores more and is laid out anew. The mines are laid
 * at the first reveal, away from it.
 */
internal class MinerGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    var field by mutableStateOf(MineField.empty())
        private set

    /**
     * Shows the flags placed against the MINES total; toggleFlag sets no limit, so the flags can
     * outnumber the mines.
     */
    override val stats get() = listOf(GameStat(R.string.mini_game_miner_flags, field.flagged.count { it }, MINES))

    override fun restart() {
        field = MineField.empty()
        resetRound()
    }

    fun toggleFlag(index: Int) {
        // Revealed cells can't be flagged, and a flag on a hidden cell blocks reveal until it is
        // removed.
        if (isGameOver || isPaused || field.revealed[index]) return
        isStarted = true
        field = field.copy().also { it.flagged[index] = !it.flagged[index] }
    }

    fun reveal(index: Int) {
        if (isGameOver || isPaused || field.revealed[index] || field.flagged[index]) return
        isStarted = true
        // The first reveal lays the mines, so that reveal can never hit one.
        var current = if (field.seeded) field else seed(index)
        if (current.mines[index]) {
            // Every mine shows once one went off.
            field = current.copy(revealed = BooleanArray(CELLS) { current.revealed[it] || current.mines[it] })
            points.commit()
            isGameOver = true
            return
        }
        current = current.copy()
        // Empty cells open their neighbours in turn.
        val open = ArrayDeque(listOf(index))
        var opened = 0
        while (open.isNotEmpty()) {
            val cell = open.removeFirst()
            if (current.revealed[cell] || current.flagged[cell]) continue
            current.revealed[cell] = true
            opened++
            if (current.counts[cell] == 0) open.addAll(neighbours(cell))
        }
        field = current
        points.value += opened
        // The field counts as cleared when every cell is either a mine or open. That adds 100 on
        // top of the cells just opened.
        if ((0 until CELLS).all { current.mines[it] || current.revealed[it] }) {
            points.value += 100
            haptics.reward()
            field = MineField.empty()
        } else {
            haptics.tick()
        }
    }

    private fun seed(first: Int): MineField {
        val keepClear = neighbours(first) + first
        val mines = BooleanArray(CELLS)
        (0 until CELLS).filter { it !in keepClear }.shuffled(Random).take(MINES).forEach { mines[it] = true }
        val counts = IntArray(CELLS) { cell -> neighbours(cell).count { mines[it] } }
        return field.copy(mines = mines, counts = counts, seeded = true)
    }

    companion object {
        const val SIZE = 9
        const val CELLS = SIZE * SIZE
        const val MINES = 10

        fun neighbours(cell: Int): List<Int> {
            val x = cell % SIZE
            val y = cell / SIZE
            return (-1..1).flatMap { dy -> (-1..1).map { dx -> dx to dy } }
                .filter { (dx, dy) -> (dx != 0 || dy != 0) && x + dx in 0 until SIZE && y + dy in 0 until SIZE }
                .map { (dx, dy) -> (y + dy) * SIZE + x + dx }
        }
    }
}
