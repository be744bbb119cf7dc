package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import app.landadex.manager.ui.theme.ThemeTraitsDefaults
import dev.chrisbanes.haze.HazeInput
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.blur.HazeBlurStyle
import dev.chrisbanes.haze.blur.HazeColorEffect
import dev.chrisbanes.haze.blur.hazeBlur

/**
 * Backdrop [HazeState] used for glass blur; `null` when none is provided.
 */
val LocalBackdropHaze: ProvidableCompositionLocal<HazeState?> = staticCompositionLocalOf { null }

fun glassBlurStyle(color: Color, background: Color): HazeBlurStyle {
    // Composited onto the background so a translucent color still yields a solid tint.
    val tint = color.compositeOver(background)
    return HazeBlurStyle {
        backgroundColor(background)
        // Blurred layers get the tint at 55% alpha so the backdrop shows through.
        colorEffects(listOf(HazeColorEffect.tint(tint.copy(alpha = 0.55f))))
        // Where blur cannot render, the full composited tint is drawn instead.
        fallbackColorEffect(HazeColorEffect.tint(tint))
    }
}

/**
 * Fills with [color] over the theme background. When a [state] is available and blur is enabled,
 * the backdrop from [state] is blurred behind the fill instead; otherwise a solid fill is drawn.
 */
@Composable
fun Modifier.glassFill(
    color: Color,
    shape: Shape,
    state: HazeState? = LocalBackdropHaze.current
): Modifier {
    val background = MaterialTheme.colorScheme.background
    // Matches the blur fallback color, so both paths look alike when blur is off.
    if (state == null || !ThemeTraitsDefaults.blur()) return background(color.compositeOver(background), shape)
    // The style is rebuilt only when color or the theme background changes.
    val style = remember(color, background) { glassBlurStyle(color, background) }
    // Clipped first so the blur stays inside shape.
    return clip(shape).hazeBlur(HazeInput.Sources(state), style)
}
