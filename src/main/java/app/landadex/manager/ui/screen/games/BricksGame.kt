/*
 * Draws the bricks board from BricksGameState and maps touches to its paddle and ball. The state
 * keeps every position as a fraction of the board, so each value is multiplied by the width or
 * height in pixels before drawing. A tap moves the paddle under the finger and then launches; a
 * drag only moves the paddle. Bricks are drawn first, then the paddle, then the ball.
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
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.BALL_RADIUS
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.BRICK_HEIGHT
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.COLUMNS
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.PADDLE_WIDTH
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.PADDLE_Y
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.ROWS
import app.landadex.manager.ui.screen.games.BricksGameState.Companion.WALL_TOP

/** The wall, the paddle and the ball: dragging moves the paddle, a tap launches the ball. */
@Composable
internal fun BricksGame(state: BricksGameState) {
    GameFrames(state, state::advance)
    Box(
        Modifier
            .fillMaxSize()
            .background(GameColors.Board)
            .pointerInput(state) {
                // The paddle moves before the launch, so a ball that is still waiting rides with
                // it to the tap. For example, a tap at 300 px on a 600 px board puts the paddle at
                // 0.5 first.
                detectTapGestures { offset ->
                    state.movePaddle(offset.x / size.width)
                    state.launch()
                }
            }
            .pointerInput(state) {
                detectDragGestures { change, _ ->
                    change.consume()
                    // The finger's absolute x is used rather than the drag's change, so the paddle
                    // jumps to the finger. `movePaddle` clamps it so that the whole paddle stays
                    // on the board.
                    state.movePaddle(change.position.x / size.width)
                }
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            val bricks = state.bricks
            for (row in 0 until ROWS) for (column in 0 until COLUMNS) {
                // A false entry is a broken brick. Entries are stored row by row, COLUMNS to a
                // row.
                if (!bricks[row * COLUMNS + column]) continue
                // Each brick is a sixth of the width. Row r begins at (0.1 + 0.05·r) of the
                // height, so the wall runs from 10% to 35% of the board. Every rect is inset by 2
                // px, and the colours repeat by row.
                drawRect(
                    GameColors.Faces[row % GameColors.Faces.size],
                    Offset(column * w / COLUMNS + 2f, (WALL_TOP + row * BRICK_HEIGHT) * h + 2f),
                    Size(w / COLUMNS - 4f, BRICK_HEIGHT * h - 4f),
                )
            }
            // The paddle is drawn from its centre less half its width, so at `paddleX` 0.5 it
            // spans 0.39 to 0.61 of the width. Its 0.02 thickness matches the band below PADDLE_Y
            // that the state tests for a bounce.
            drawRoundRect(
                GameColors.Light,
                Offset((state.paddleX - PADDLE_WIDTH / 2) * w, PADDLE_Y * h),
                Size(PADDLE_WIDTH * w, 0.02f * h),
                CornerRadius(0.01f * h),
            )
            // The ball's radius is scaled by the board's width, while its y position is scaled by
            // the height.
            drawCircle(GameColors.Food, BALL_RADIUS * w, Offset(state.ballX * w, state.ballY * h))
        }
        StartHint(!state.isStarted, stringResource(R.string.mini_game_tap_to_start))
    }
}
