package app.landadex.manager.util

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import kotlin.math.abs
import java.util.Locale

/**
 * Get the hue, saturation, and value (brightness) of a color.
 *
 * @return Triple of (hue, saturation, value)
 */
fun Color.toHsv(): Triple<Float, Float, Float> {
    val hsv = FloatArray(3)
    // colorToHSV fills hue in 0..360 and saturation and value in 0..1, read from the 8-bit ARGB
    // form.
    AndroidColor.colorToHSV(toArgb(), hsv)
    return Triple(hsv[0], hsv[1], hsv[2])
}

/**
 * Blend multiple colors together by averaging their RGBA values.
 *
 * @param colors List of colors to blend
 * @return Blended color
 */
fun blend(colors: List<Color>): Color {
    // An empty list gives Transparent, and a single color is returned unchanged without averaging.
    if (colors.isEmpty()) return Color.Transparent
    if (colors.size == 1) return colors.first()

    // Channels are averaged independently, not weighted by alpha. Opaque red and opaque blue give
    // (0.5, 0, 0.5, 1).
    val avgRed = colors.sumOf { it.red.toDouble() }.toFloat() / colors.size
    val avgGreen = colors.sumOf { it.green.toDouble() }.toFloat() / colors.size
    val avgBlue = colors.sumOf { it.blue.toDouble() }.toFloat() / colors.size
    val avgAlpha = colors.sumOf { it.alpha.toDouble() }.toFloat() / colors.size

    return Color(avgRed, avgGreen, avgBlue, avgAlpha)
}

/**
 * Same as [requiresLightContent].
 */
fun Color.isDarkBackground(): Boolean = requiresLightContent()

/**
 * Check if a color is too dark or too light to use as an accent color,
 * i.e. its luminance lies outside 0.04-0.92.
 */
fun Color.isExtremeAccent(): Boolean {
    val lum = luminance()
    // The range is inclusive, so luminance of exactly 0.04 or 0.92 is not extreme.
    return lum !in 0.04f..0.92f
}

/**
 * Composite [this] color (top layer) over [background] (bottom layer) by treating
 * [topAlpha] as the top's opacity. The result is a fully-opaque color representing
 * what the eye actually sees when the top is laid over the bottom.
 */
fun Color.compositeOpaqueOver(background: Color, topAlpha: Float = this.alpha): Color {
    // The result takes the default alpha of 1, and background's own alpha is ignored. White at
    // topAlpha 0.5 over black gives opaque grey 0.5.
    return Color(
        red   = this.red   * topAlpha + background.red   * (1f - topAlpha),
        green = this.green * topAlpha + background.green * (1f - topAlpha),
        blue  = this.blue  * topAlpha + background.blue  * (1f - topAlpha),
    )
}

/**
 * Determine if a background color requires light content (white text/icons),
 * using the relative luminance from [Color.luminance].
 */
fun Color.requiresLightContent(): Boolean {
    return luminance() < 0.5f
}

/**
 * Get the appropriate content color (black or white) for a given background color.
 *
 * @return Color.Black for light backgrounds, Color.White for dark backgrounds
 */
fun Color.contrastingContent(): Color {
    return if (requiresLightContent()) Color.White else Color.Black
}

/**
 * WCAG contrast ratio between this color and [other] (1:1 – 21:1).
 * Both inputs are compared by their relative luminance.
 */
fun Color.contrastAgainst(other: Color): Float {
    val l1 = this.luminance()
    val l2 = other.luminance()
    val hi = maxOf(l1, l2)
    val lo = minOf(l1, l2)
    // The 0.05 terms keep the ratio finite. White against black gives 1.05 / 0.05 = 21.
    return (hi + 0.05f) / (lo + 0.05f)
}

/**
 * Returns this foreground color if it is legible on [surface] laid over [background]:
 * of the opposite polarity and with at least [minContrast]. Otherwise returns white
 * or black, whichever suits that composite, keeping this color's alpha.
 */
fun Color.readableOn(
    surface: Color,
    background: Color,
    minContrast: Float = 3f,
): Color {
    // The surface is composited with its own alpha, so a translucent surface takes on background's
    // tint.
    val against = surface.compositeOpaqueOver(background)
    if (against.requiresLightContent() != requiresLightContent() &&
        contrastAgainst(against) >= minContrast
    ) return this
    val target = if (against.requiresLightContent()) Color.White else Color.Black
    // The fallback keeps this color's transparency.
    return target.copy(alpha = alpha)
}

/**
 * Raise this semi-transparent color over [background] only as far as [minContrast] needs.
 *
 * First its opacity is stepped up towards full; if even the opaque color does not
 * reach [minContrast], [ink] is blended in step by step over it. Falls back to [ink].
 */
fun Color.raisedOn(
    background: Color,
    ink: Color,
    minContrast: Float,
): Color {
    // Colors that already contrast enough are returned unchanged, with their original alpha.
    if (compositeOpaqueOver(background).contrastAgainst(background) >= minContrast) return this
    val paper = Color(red, green, blue)
    // The sequence is lazy and stops at the first passing candidate. With alpha 0.4, opacity step
    // 10 gives 0.4 + 0.6 * 0.5 = 0.7. Ink steps run from 0.05 to 1 over the opaque paper. Every
    // candidate is opaque.
    val candidates = (1..20)
        .asSequence()
        .map { step -> compositeOpaqueOver(background, alpha + (1f - alpha) * step / 20f) } +
        (1..20)
            .asSequence()
            .map { step -> ink.compositeOpaqueOver(paper, step / 20f) }
    return candidates.firstOrNull { it.contrastAgainst(background) >= minContrast } ?: ink
}

/**
 * Move each RGB channel towards 1 by [fraction], keeping alpha.
 */
fun Color.lighten(fraction: Float): Color {
    // A fraction of 0 keeps the color and 1 gives white. A channel of 0.2 with fraction 0.5
    // becomes 0.6.
    return Color(
        red + (1f - red) * fraction,
        green + (1f - green) * fraction,
        blue + (1f - blue) * fraction,
        alpha,
    )
}

/**
 * Scale each RGB channel down by [fraction], keeping alpha.
 */
fun Color.darken(fraction: Float): Color {
    // A fraction of 0.5 halves every channel.
    val keep = 1f - fraction
    return Color(red * keep, green * keep, blue * keep, alpha)
}

/**
 * Format as `#RRGGBB`, or `#AARRGGBB` when [includeAlpha] is set.
 */
fun Color.toHexString(includeAlpha: Boolean = false): String {
    val argb = toArgb()
    if (includeAlpha) {
        // %X prints a negative Int in two's complement, so opaque white prints as FFFFFFFF.
        return String.format(Locale.ROOT, "#%08X", argb)
    }
    // The mask drops the alpha byte so that six digits remain.
    return String.format(Locale.ROOT, "#%06X", argb and 0xFFFFFF)
}

/**
 * Make sure the luminance of this color differs from [background] by at least
 * [minDifference], darkening it on light backgrounds and lightening it on dark ones.
 */
fun Color.ensureContrast(background: Color, minDifference: Float = 0.05f): Color {
    val backgroundLum = background.luminance()
    val difference = abs(backgroundLum - luminance())
    if (difference >= minDifference) return this
    // The amount overshoots the gap by 0.05 and is used as a channel fraction. With background 0.6
    // and this color 0.58, the amount is 0.08.
    val amount = minDifference - difference + 0.05f
    // A background luminance of exactly 0.5 takes the lighten branch.
    return if (backgroundLum > 0.5f) {
        darken(amount.coerceIn(0f, 0.8f))
    } else {
        lighten(amount.coerceIn(0f, 0.8f))
    }
}

/**
 * Parse a color string, with or without a leading `#`.
 *
 * @return the color, or null if the string is null, blank or cannot be parsed
 */
fun String?.toColorOrNull(): Color? {
    // Null falls through to empty and so returns null.
    val value = this?.trim() ?: ""
    if (value.isEmpty()) return null
    return runCatching {
        // parseColor throws on unknown input, and runCatching turns that into null.
        Color(AndroidColor.parseColor(if (!value.startsWith("#")) "#$value" else value))
    }.getOrNull()
}
