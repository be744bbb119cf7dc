/*
 * Draws the mine field held by MinerGameState as SIZE rows of SIZE equal cells, and passes taps
 * and long presses back to the state. Each cell's colour and number come from the current
 * MineField, which the state replaces on each move, so the grid recomposes from it. Indices run
 * row by row, the same numbering that neighbours in the state uses.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.screen.games.MinerGameState.Companion.SIZE

/** The mine field: a tap reveals a cell, a long press flags it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MinerGame(state: MinerGameState) {
    val field = state.field
    Column(
        Modifier.fillMaxSize().background(GameColors.Board).padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        for (y in 0 until SIZE) {
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                for (x in 0 until SIZE) {
                    // Cells are numbered row by row: the cell at x = 2, y = 1 is 1 × 9 + 2 = 11.
                    val index = y * SIZE + x
                    val revealed = field.revealed[index]
                    // The order matters: a revealed mine turns red before any revealed cell turns
                    // light, and a flag only shows on a hidden cell.
                    val color = when {
                        revealed && field.mines[index] -> GameColors.Mine
                        revealed -> GameColors.Light
                        field.flagged[index] -> GameColors.Flag
                        else -> GameColors.Cell
                    }
                    // The state ignores both gestures on revealed cells, after the game ends and
                    // while paused; reveal also ignores flagged cells.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(color, RoundedCornerShape(3.dp))
                            .combinedClickable(
                                onLongClick = { state.toggleFlag(index) },
                                onClick = { state.reveal(index) },
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        val count = field.counts[index]
                        // Zero counts stay blank, and so do mines.
                        if (revealed && !field.mines[index] && count > 0) {
                            // A count of 1 takes the first colour, and counts over five share the
                            // last, e.g. a count of 7 gives index min(6, 4) = 4.
                            Text(count.toString(), color = CountColors[(count - 1).coerceAtMost(CountColors.lastIndex)], fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

private val CountColors = listOf(Color(0xFF1E88E5), Color(0xFF43A047), Color(0xFFE53935), Color(0xFF5E35B1), Color(0xFF6D4C41))
