/*
 * Shows the board of SnakeGameState. GameFrames advances the state each frame, a swipe of at least
 * 24 pixels turns the snake, and a Canvas draws the food and the body from the state.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.games.SnakeGameState.Companion.SIZE

/** The snake's board; a swipe turns the snake. */
@Composable
internal fun SnakeGame(state: SnakeGameState) {
    GameFrames(state, state::advance)
    Box(
        Modifier
            .fillMaxSize()
            .background(GameColors.Board)
            .swipes(state, minDistance = 24f) { state.turn(it) }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // Cells are sized from the width alone, and the snake's 1f aspect ratio keeps the rows
            // the same size, e.g. 450 px / 15 = 30 px.
            val cell = size.width / SIZE
            fun cellAt(index: Int, color: Color, inset: Float) = drawRect(
                color,
                Offset(index % SIZE * cell + inset, index / SIZE * cell + inset),
                Size(cell - inset * 2, cell - inset * 2),
            )
            // Food is -1 once no cell is free, and then it isn't drawn.
            if (state.food >= 0) cellAt(state.food, GameColors.Food, cell * 0.2f)
            // Index 0 is the head.
            state.body.forEachIndexed { i, index -> cellAt(index, if (i == 0) HeadColor else BodyColor, cell * 0.05f) }
        }
        StartHint(!state.isStarted, stringResource(R.string.mini_game_swipe_to_start))
    }
}

private val HeadColor = Color(0xFF9CCC65)
private val BodyColor = Color(0xFF66BB6A)
