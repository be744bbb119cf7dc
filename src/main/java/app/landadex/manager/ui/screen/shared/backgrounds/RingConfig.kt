package app.landadex.manager.ui.screen.shared.backgrounds

/**
 * One ripple emitter of [RingsBackground]: its centre swings between the start and end points
 * (fractions of the canvas) over [durationX] and [durationY] ms; [radii] (dp) are its rings from
 * the inner to the outer one, and [depth] its parallax weight.
 */
internal class RingConfig(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
    val durationX: Int,
    val durationY: Int,
    val radii: List<Float>,
    val depth: Float,
)
