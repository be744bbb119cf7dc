/*
 * Draws the pipes and the bird from FlappyGameState, and a tap flaps. Each pipe is two rects, one
 * above its gap and one below it, centred on `pipe.x`. The bird is drawn last so it appears in
 * front of the pipes.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import app.landadex.manager.ui.screen.games.FlappyGameState.Companion.BIRD_RADIUS
import app.landadex.manager.ui.screen.games.FlappyGameState.Companion.BIRD_X
import app.landadex.manager.ui.screen.games.FlappyGameState.Companion.GAP
import app.landadex.manager.ui.screen.games.FlappyGameState.Companion.PIPE_WIDTH

/** The bird among the pipes; a tap flaps. */
@Composable
internal fun FlappyBirdGame(state: FlappyGameState) {
    GameFrames(state, state::advance)
    Box(
        Modifier
            .fillMaxSize()
            .background(GameColors.Sky)
            .pointerInput(state) { detectTapGestures { state.flap() } }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            state.pipes.forEach { pipe ->
                val left = (pipe.x - PIPE_WIDTH / 2) * w
                // The gap reaches 0.15 above and below its centre. At a centre of 0.5 on a 1000 px
                // board that is 350 to 650 px.
                val gapTop = (pipe.gapCenter - GAP / 2) * h
                val gapBottom = (pipe.gapCenter + GAP / 2) * h
                drawRect(PipeColor, Offset(left, 0f), Size(PIPE_WIDTH * w, gapTop))
                drawRect(PipeColor, Offset(left, gapBottom), Size(PIPE_WIDTH * w, h - gapBottom))
            }
            // The radius is scaled by the height, as in the state, where BIRD_RADIUS is compared
            // with y values.
            drawCircle(BirdColor, BIRD_RADIUS * h, Offset(BIRD_X * w, state.birdY * h))
        }
        StartHint(!state.isStarted, stringResource(R.string.mini_game_tap_to_start))
    }
}

private val PipeColor = Color(0xFF66BB6A)
private val BirdColor = Color(0xFFFFCA28)
