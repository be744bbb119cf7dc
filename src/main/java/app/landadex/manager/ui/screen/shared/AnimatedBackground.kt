package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds

import app.landadex.manager.ui.screen.shared.backgrounds.CirclesBackground
import app.landadex.manager.ui.screen.shared.backgrounds.FireworksBackground
import app.landadex.manager.ui.screen.shared.backgrounds.GridBackground
import app.landadex.manager.ui.screen.shared.backgrounds.HalloweenBackground
import app.landadex.manager.ui.screen.shared.backgrounds.LavaBackground
import app.landadex.manager.ui.screen.shared.backgrounds.MatrixBackground
import app.landadex.manager.ui.screen.shared.backgrounds.MeshBackground
import app.landadex.manager.ui.screen.shared.backgrounds.ParticlesBackground
import app.landadex.manager.ui.screen.shared.backgrounds.RingsBackground
import app.landadex.manager.ui.screen.shared.backgrounds.ShapesBackground
import app.landadex.manager.ui.screen.shared.backgrounds.SnowBackground
import app.landadex.manager.ui.screen.shared.backgrounds.SpaceBackground

/**
 *  @param type the background to show; [BackgroundType.RANDOM] shows [randomFallback].
 *  @param randomFallback the background used for [BackgroundType.RANDOM], [BackgroundType.CIRCLES] if null.
 *  @param animate whether the background is animated.
 */
@Composable
fun AnimatedBackground(
    type: BackgroundType = BackgroundType.CIRCLES,
    randomFallback: BackgroundType? = null,
    animate: Boolean = true,
    // Use state gets to delegate the state reading to the Composable that needs it.
    // We need this in order to prevent parent composables from recomposing every time this state
    // changes.
    progress: () -> Float = { 1f },
    isPaused: () -> Boolean = { false },
) {
    // RANDOM is resolved here to the fallback, or to CIRCLES when none is given, so the RANDOM
    // branch below is never reached.
    val type = type.let {
        if (type == BackgroundType.RANDOM) randomFallback ?: BackgroundType.CIRCLES else it
    }
    // Invoking the lambda here means a change in progress recomposes this function rather than the
    // caller.
    val progress = progress()
    // A progress of exactly 0 turns animation off even when animate is true.
    val animate = animate && progress != 0f
    val isPaused = isPaused()
    // Each background takes (modifier, parallax on, speed, completion pulse): a paused or still
    // background runs at speed 0, and reaching full progress sends the completion pulse.
    val speed = if (animate && !isPaused) 1f else 0f
    val pulse = progress >= 1f

    // Clipping keeps anything a background draws past its bounds from showing outside this box.
    Box(Modifier.fillMaxSize().clipToBounds()) {
        when (type) {
            BackgroundType.CIRCLES -> CirclesBackground(Modifier, animate, speed, pulse)
            BackgroundType.RINGS -> RingsBackground(Modifier, animate, speed, pulse)
            BackgroundType.MESH -> MeshBackground(Modifier, animate, speed, pulse)
            BackgroundType.SPACE -> SpaceBackground(Modifier, animate, speed, pulse)
            BackgroundType.SHAPES -> ShapesBackground(Modifier, animate, speed, pulse)
            BackgroundType.SNOW -> SnowBackground(Modifier, animate, speed, pulse)
            BackgroundType.GRID -> GridBackground(Modifier, animate, speed, pulse)
            BackgroundType.PARTICLES -> ParticlesBackground(Modifier, animate, speed, pulse)
            BackgroundType.LAVA -> LavaBackground(Modifier, animate, speed, pulse)
            BackgroundType.MATRIX -> MatrixBackground(Modifier, animate, speed, pulse)
            BackgroundType.HALLOWEEN -> HalloweenBackground(Modifier, animate, speed, pulse)
            BackgroundType.FIREWORKS -> FireworksBackground(Modifier, animate, speed, pulse)
            // NONE draws nothing, but the empty box still fills the available space.
            BackgroundType.NONE -> {}
            // Kept only so the when covers every enum value; type is never RANDOM here.
            BackgroundType.RANDOM -> {}
        }
    }
}
