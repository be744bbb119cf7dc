package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.util.AppCardColorResolver
import app.landadex.manager.util.blend
import app.landadex.manager.util.requiresLightContent

/**
 * Colors, text styles and dimensions used to draw a glass card.
 */
data class GlassCardStyle(
    val monochrome: Boolean,
    val outlines: Boolean,
    val colorResolver: AppCardColorResolver?,
    val iconSize: Dp,
    val titleColor: Color,
    val subtitleColor: Color,
    val titleStyle: TextStyle,
    val subtitleStyle: TextStyle,
    val chipContainerColor: Color,
    val chipContentColor: Color,
    val actionContainerColor: Color,
    val actionContentColor: Color,
    val markContainerColor: Color,
    val markSize: Dp,
    /** Fill used when no other fill is given or the style is monochrome. */
    val cardColor: Color,
    val cardRadius: Dp = Defaults.cornerLargeIncreased,
    val cardHeight: Dp = 80.dp,
    val contentPadding: Dp = 16.dp,
    val contentSpacing: Dp = 16.dp,
    val textSpacing: Dp = 4.dp,
) {
    /**
     * This follows titleColor, so after onFill switches to dark content the edge becomes 30%
     * black.
     */
    val flatEdgeColor: Color get() = titleColor.copy(alpha = 0.3f)

    /**
     * Returns the resolver's colors for [fallback], or [fallback] itself
     * when there is no resolver or it yields nothing.
     */
    fun cardColors(fallback: List<Color>): List<Color> =
        colorResolver?.resolve(fallback) ?: fallback

    /** Resolves a single color and blends the result, or returns [fallback]. */
    fun flatColor(fallback: Color): Color =
        colorResolver?.resolve(listOf(fallback))
            ?.let { blend(it) }
            ?: fallback

    /**
     * Monochrome ignores any gradient color and always uses cardColor.
     */
    fun flatFill(gradient: Color?): Color =
        if (monochrome || gradient == null) {
            cardColor
        } else {
            // The gradient's own alpha is replaced, not scaled: 0.5 or 1.0 both become 0.64.
            gradient.copy(alpha = 0.64f)
        }

    /**
     * Adapts the style to the blend of the card colors resolved from [colors].
     */
    fun onCard(colors: List<Color>): GlassCardStyle = onFill(blend(cardColors(colors)))

    /**
     * Switches the content to dark colors when [fill] (or [cardColor] if null)
     * does not need light content. Monochrome styles are returned unchanged.
     */
    fun onFill(fill: Color?): GlassCardStyle {
        // A null fill is judged by cardColor, so a null fill keeps the current colors exactly when
        // a card drawn in cardColor would.
        if (monochrome || (fill ?: cardColor).requiresLightContent()) return this
        // Only the hue changes: each translucent color keeps its own alpha, so a 0.6-alpha
        // subtitle stays at 0.6. Text shadows are dropped, and the action becomes solid black with
        // white content.
        return copy(
            titleColor = Color.Black,
            subtitleColor = Color.Black.copy(alpha = subtitleColor.alpha),
            titleStyle = titleStyle.copy(shadow = null),
            subtitleStyle = subtitleStyle.copy(shadow = null),
            chipContainerColor = Color.Black.copy(alpha = chipContainerColor.alpha),
            chipContentColor = Color.Black,
            actionContainerColor = Color.Black,
            actionContentColor = Color.White,
            markContainerColor = Color.Black.copy(alpha = markContainerColor.alpha)
        )
    }

    companion object
}
