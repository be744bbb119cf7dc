package app.landadex.manager.ui.screen.shared.backgrounds

/**
 * One disc of [CirclesBackground]: its resting place ([x], [y], fractions of the canvas), its
 * sway on each axis (amplitude, period in ms), [radius] (dp), palette [colorIndex], [alpha] and
 * parallax [depth].
 */
internal class CircleConfig(
    val x: Float,
    val swayX: Float,
    val periodX: Float,
    val y: Float,
    val swayY: Float,
    val periodY: Float,
    val radius: Float,
    val colorIndex: Int,
    val alpha: Float,
    val depth: Float,
)
