package app.landadex.manager.ui.screen.shared.backgrounds

import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * One flake of [SnowBackground]. [passes], [sways] and [turns] are whole loops per hour, so the
 * fall, sway and spin repeat seamlessly; [layer] picks the sprite (0 nearest, 2 the bokeh disc).
 */
internal class SnowflakeData(
    val x: Float,
    val initialProgress: Float,
    val passes: Int,
    val swayAmplitude: Float,
    val sways: Int,
    val size: Float,
    val turns: Int,
    val initialRotation: Float,
    val swayPhaseOffset: Float,
    val seed: Float,
    val depth: Float,
    val layer: Int,
)

/** How much detail a snowflake sprite is drawn with. */
enum class DetailLevel { HIGH, MEDIUM, LOW }

/** How many whole loops of this many ms fit in an hour, at least one. */
internal fun Float.wholeLoops(): Int = (3_600_000f / this).roundToInt().coerceAtLeast(1)

/** The fractional part, in 0 until 1 also for negative values. */
internal fun Float.fract(): Float = this - floor(this)
