// Stand-in for haze's blur module (dev.chrisbanes.haze.blur), which no registry here serves; the
// rest of haze is the real haze-android library. It blurs nothing: it draws the style's plain tint.
package dev.chrisbanes.haze.blur

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import dev.chrisbanes.haze.HazeInput

/** A color laid over the (would-be) blurred backdrop. */
class HazeColorEffect private constructor(val color: Color) {
    companion object {
        fun tint(color: Color): HazeColorEffect = HazeColorEffect(color)
    }
}

/** How a blurred area looks: a background, the tints over it, and the tint used where blur can't render. */
class HazeBlurStyle(block: Builder.() -> Unit) {
    class Builder {
        internal var background: Color = Color.Unspecified
        internal var effects: List<HazeColorEffect> = emptyList()
        internal var fallback: HazeColorEffect? = null
        fun backgroundColor(color: Color) { background = color }
        fun colorEffects(effects: List<HazeColorEffect>) { this.effects = effects }
        fun fallbackColorEffect(effect: HazeColorEffect) { fallback = effect }
    }

    private val built = Builder().apply(block)
    val backgroundColor: Color get() = built.background
    val colorEffects: List<HazeColorEffect> get() = built.effects
    val fallbackColorEffect: HazeColorEffect? get() = built.fallback
}

/** Draws [style] behind the content; blur can't render here, so its fallback tint (else its tints) is drawn. */
@Suppress("UNUSED_PARAMETER")
fun Modifier.hazeBlur(input: HazeInput, style: HazeBlurStyle): Modifier = drawBehind {
    val fallback = style.fallbackColorEffect
    if (fallback != null) {
        drawRect(fallback.color)
    } else {
        if (style.backgroundColor.isSpecified) drawRect(style.backgroundColor)
        style.colorEffects.forEach { drawRect(it.color) }
    }
}
