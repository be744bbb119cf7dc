/*
 * Paints the runner's track from DinoGameState, and a tap makes the runner jump. The state
 * measures heights up from the ground line, so `top` turns a height above the ground into the
 * pixel y of a shape's upper edge. Clouds, ground, cacti, seagulls and then the runner are drawn
 * in that order, so the runner appears in front.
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
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.CACTUS_WIDTH
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.RUNNER_HEIGHT
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.RUNNER_WIDTH
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.RUNNER_X
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.SEAGULL_HEIGHT
import app.landadex.manager.ui.screen.games.DinoGameState.Companion.SEAGULL_WIDTH

/** The runner's track; a tap jumps. */
@Composable
internal fun DinoGame(state: DinoGameState) {
    GameFrames(state, state::advance)
    Box(
        Modifier
            .fillMaxSize()
            .background(GameColors.Sky)
            .pointerInput(state) { detectTapGestures { state.jump() } }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // The ground line sits at 85% of the board's height, and everything below it is filled
            // as ground.
            val ground = h * GROUND_LINE
            // Heights above the ground are fractions of the board's height.
            fun top(height: Float) = ground - height * h
            // Cloud x and y are measured from the board's top-left, not from the ground. A cloud
            // of scale 1 is 0.12 of the width by 0.1 of the height.
            state.clouds.forEach { cloud ->
                drawOval(CloudColor, Offset(cloud.x * w, cloud.y * h), Size(0.12f * w * cloud.scale, 0.1f * h * cloud.scale))
            }
            drawRect(GameColors.Ground, Offset(0f, ground), Size(w, h - ground))
            // A cactus's top is its height above the ground, and its rect runs down to the ground
            // line.
            state.obstacles.forEach { cactus ->
                drawRect(CactusColor, Offset(cactus.x * w, top(cactus.height)), Size(CACTUS_WIDTH * w, cactus.height * h))
            }
            state.seagulls.forEach { bird ->
                // The wings beat by stretching the bird's height over its phase.
                val beat = if (bird.wingPhase < 0.5f) 1f else 0.5f
                // The oval's top is placed at `bird.y + SEAGULL_HEIGHT`, so at full height its
                // bottom sits at `bird.y`, the same lower edge that the crash test uses. On the
                // half beat it shrinks toward its top.
                drawOval(
                    GameColors.Light,
                    Offset(bird.x * w, top(bird.y + SEAGULL_HEIGHT)),
                    Size(SEAGULL_WIDTH * w, SEAGULL_HEIGHT * h * beat),
                )
            }
            // The runner's bottom is at `state.height`, so at 0 it stands on the ground line.
            drawRect(RunnerColor, Offset(RUNNER_X * w, top(state.height + RUNNER_HEIGHT)), Size(RUNNER_WIDTH * w, RUNNER_HEIGHT * h))
        }
        StartHint(!state.isStarted, stringResource(R.string.mini_game_tap_to_start))
    }
}

private const val GROUND_LINE = 0.85f
/**
 * A partly transparent white, so clouds let the sky show through.
 */
private val CloudColor = Color(0x55FFFFFF)
private val CactusColor = Color(0xFF43A047)
private val RunnerColor = Color(0xFFFFA726)
