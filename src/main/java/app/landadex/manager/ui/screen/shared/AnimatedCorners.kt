package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.util.lerp

/**
 * Holds state for a [CornerBasedShape] with animated corners.
 *
 * @param shape Initial shape.
 */
class AnimatedCorners(
    shape: CornerBasedShape,
) {
    /**
     * Inner class that represents an animated [CornerSize].
     *
     * As the [AnimatedCorners] of this shape is animated, this shape corner's value changes.
     */
    inner class Corner(
        /**
         * Given a [CornerBasedShape], this function should return the matching corner of that
         * shape.
         */
        private val of: (CornerBasedShape) -> CornerSize,
    ) : CornerSize {
        /**
         * Calculates the [Corner] px size as an interpolated value between
         * [Corner.of] [Leg.from] and [Leg.to] at [progress].
         */
        override fun toPx(shapeSize: Size, density: Density): Float {
            // Reads leg and progress, both snapshot state, so whatever asks for this size sees
            // their changes.
            leg.apply {
                val targetPx = of(to).toPx(shapeSize, density)
                // Read once so the check and the lerp use the same value.
                val progress = progress
                // At the end of a leg the start corner is never computed.
                if (progress == 1f) return targetPx

                val fromPx = of(from).toPx(shapeSize, density)
                // The spring can overshoot past 1. For example, 0px to 24px at 0.25 gives 6px, and
                // at 1.05 gives 25.2px.
                return lerp(fromPx, targetPx, progress)
            }
        }
    }

    /**
     * Container used to hold the initial and final values of a transition animation.
     */
    class Leg(val from: CornerBasedShape, val to: CornerBasedShape)

    /**
     * The current transition of this shape, from its start shape to its target shape.
     */
    var leg by mutableStateOf(Leg(shape, shape))

    /**
     * The progress of the shape transition.
     */
    var progress by mutableFloatStateOf(1f)

    /**
     * One shape instance whose corners follow leg and progress, so callers can keep the same
     * object across animations.
     */
    val shape = shape.copy(
        Corner(CornerBasedShape::topStart),
        Corner(CornerBasedShape::topEnd),
        Corner(CornerBasedShape::bottomEnd),
        Corner(CornerBasedShape::bottomStart),
    )

    /**
     * Animates the shape to a new value.
     * If the shape is already being animated, the new animation starts from the current
     * interpolated shape. Does nothing if [shape] is already the target.
     *
     * @param shape The target shape.
     */
    suspend fun animateTo(shape: CornerBasedShape) {
        /**
         * Equality is whatever the shape's equals defines.
         */
        if (shape == leg.to) return

        /**
         * Must run before progress is reset, so an interrupted animation restarts from the shape
         * currently shown instead of jumping.
         */
        leg = Leg(at(leg, progress), shape)
        progress = 0f

        /**
         * Suspends until the spring settles. If cancelled, progress stays where it stopped and the
         * next call starts from there.
         */
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = spring(dampingRatio = 0.8f, stiffness = 1500f),
        ) { progress, _ ->
            this.progress = progress
        }
    }

    /**
     * Calculates the shape value at [progress].
     *
     * See [Corner.toPx]
     *
     * @param leg The shape transition to animate.
     * @param progress The progress of the transition.
     * @return The shape value at [progress].
     */
    fun at(leg: Leg, progress: Float) = when (progress) {
        // Exact endpoints return the stored shapes as they are, without wrapping them in
        // LerpCornerSize.
        0f -> leg.from
        1f -> leg.to
        else -> leg.to.copy(
            topStart = LerpCornerSize(leg.from.topStart, leg.to.topStart, progress),
            topEnd = LerpCornerSize(leg.from.topEnd, leg.to.topEnd, progress),
            bottomEnd = LerpCornerSize(leg.from.bottomEnd, leg.to.bottomEnd, progress),
            bottomStart = LerpCornerSize(leg.from.bottomStart, leg.to.bottomStart, progress),
        )
    }
}
