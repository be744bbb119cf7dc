/*
 * Lays out `state.board` as rows of equal tiles, and hands each swipe's direction to `state.move`.
 * Every row and every tile has weight 1, so the grid fills the board evenly with 6 dp gaps. A
 * tile's colour is chosen by the power of two of its value.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The 2048 board; a swipe moves the tiles. */
@Composable
internal fun Game2048Board(state: Game2048State) {
    // `swipes` and `background` come before `padding`, so the outer 6 dp margin also takes swipes
    // and is painted as board.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(GameColors.Board)
            .swipes(state) { state.move(it) }
            .padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The number of rows and columns comes from the board itself.
        state.board.forEach { row ->
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { value -> Tile2048(value, Modifier.weight(1f).fillMaxHeight()) }
            }
        }
    }
}

/**
 * For a power of two, the trailing zero count is its exponent. So 8 gives 3 and takes
 * TileColors[3], 4096 gives 12 and is capped at 11, and an empty tile (0) takes index 0.
 */
@Composable
private fun Tile2048(value: Int, modifier: Modifier) {
    // The tile darkens and warms as its value doubles: 2 is the first shade, 2048 and above the last.
    val shade = if (value == 0) 0 else Integer.numberOfTrailingZeros(value).coerceAtMost(TileColors.lastIndex)
    Box(
        modifier = modifier.background(TileColors[shade], RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (value != 0) {
            Text(
                text = value.toString(),
                color = if (value <= 4) Color(0xFF776E65) else Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                autoSize = TextAutoSize.StepBased(minFontSize = 10.sp, maxFontSize = 32.sp),
            )
        }
    }
}

/**
 * Index 0 is the empty cell, and index n is for the value 2ⁿ.
 */
private val TileColors = listOf(
    GameColors.Cell, Color(0xFFEEE4DA), Color(0xFFEDE0C8), Color(0xFFF2B179), Color(0xFFF59563),
    Color(0xFFF67C5F), Color(0xFFF65E3B), Color(0xFFEDCF72), Color(0xFFEDCC61), Color(0xFFEDC850),
    Color(0xFFEDC53F), Color(0xFFEDC22E),
)
