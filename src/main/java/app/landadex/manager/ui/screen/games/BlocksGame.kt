/*
 * Draws the falling-blocks well from BlocksGameState and turns touches into calls on it. A tap
 * rotates the piece. A sideways drag builds up distance and spends it as one move per cell width.
 * A drag that ends more than a sixth of the board's height below where it began drops the piece.
 * The canvas paints every well cell first and the falling piece over it, and GameFrames is handed
 * `advance`, which makes the piece fall.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.games.BlocksGameState.Companion.HEIGHT
import app.landadex.manager.ui.screen.games.BlocksGameState.Companion.WIDTH

/** The well of falling blocks: a tap turns the piece, a sideways drag moves it, a swipe down drops it. */
@Composable
internal fun BlocksGame(state: BlocksGameState) {
    GameFrames(state, state::advance)
    Box(
        Modifier
            .fillMaxSize()
            .background(GameColors.Board)
            .pointerInput(state) { detectTapGestures { state.rotate() } }
            .pointerInput(state) {
                // Running drag totals in pixels. They are reset when each drag starts so that
                // leftovers from the last drag can't move the new one. Between moves `dx` keeps
                // only the part smaller than a cell.
                var dx = 0f
                var dy = 0f
                // `dy` counts the whole drag, so on a board 1200 px tall a drag ending more than
                // 200 px lower drops the piece, even if it was mostly sideways.
                detectDragGestures(
                    onDragStart = { dx = 0f; dy = 0f },
                    onDragEnd = { if (dy > size.height / 6f) state.drop() },
                ) { change, amount ->
                    change.consume()
                    // The width of a cell here comes from the gesture area's width alone. At 400
                    // px that is 40 px, so a 90 px drag to the right makes two moves and leaves 10
                    // px over.
                    val cell = size.width / WIDTH.toFloat()
                    dx += amount.x
                    dy += amount.y
                    // One move per cell the finger crossed.
                    while (dx > cell) { state.move(1); dx -= cell }
                    while (dx < -cell) { state.move(-1); dx += cell }
                }
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // The smaller ratio keeps the cells square and the whole well on screen. On a 400×1000
            // board the ratios are 40 and 50, so cells are 40 px and the spare height stays empty
            // below the well.
            val cell = minOf(size.width / WIDTH, size.height / HEIGHT)
            // Each block is inset by 1 px on every side, which leaves a 2 px line between
            // neighbours.
            fun block(x: Int, y: Int, color: Color) =
                drawRect(color, Offset(x * cell + 1f, y * cell + 1f), Size(cell - 2f, cell - 2f))
            val well = state.well
            for (y in 0 until HEIGHT) for (x in 0 until WIDTH) {
                val value = well[y * WIDTH + x]
                // `settle` stores `shape + 1`, so a stored value maps back to its face colour at
                // `value - 1`.
                block(x, y, if (value == 0) GameColors.Cell else GameColors.Faces[value - 1])
            }
            val piece = state.piece
            // A new piece starts at y = -1, so some of its cells can be above the well; those rows
            // are not drawn.
            piece.cells().forEach { (x, y) -> if (y >= 0) block(x, y, GameColors.Faces[piece.shape]) }
        }
        StartHint(!state.isStarted, stringResource(R.string.mini_game_tap_to_start))
    }
}
