package app.landadex.manager.util

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import app.landadex.manager.R
import app.landadex.manager.ui.theme.ColorKt

/** How app cards are coloured. */
enum class AppCardColorMode(@StringRes val labelResId: Int, @StringRes val descriptionResId: Int) {
    /** Each app's own colours. */
    DEFAULT(R.string.settings_appearance_app_card_colors_default, R.string.settings_appearance_app_card_colors_default_description),
    /** The theme's accent for every card. */
    ACCENT(R.string.settings_appearance_app_card_colors_accent, R.string.settings_appearance_app_card_colors_accent_description),
    /** A chosen three-stop gradient. */
    GRADIENT(R.string.settings_appearance_app_card_colors_gradient, R.string.settings_appearance_app_card_colors_gradient_description),
    /** One chosen colour. */
    SOLID(R.string.settings_appearance_app_card_colors_solid, R.string.settings_appearance_app_card_colors_solid_description),
}

/** The colour stops a card gradient (or solid fill) is set by. */
enum class AppCardColorStop(@StringRes val titleResId: Int) {
    START(R.string.settings_appearance_app_card_colors_start),
    MIDDLE(R.string.settings_appearance_app_card_colors_middle),
    END(R.string.settings_appearance_app_card_colors_end),
    SOLID(R.string.settings_appearance_app_card_colors_solid_stop),
}

/** Default card colours and the rules that turn stored stop values into colours. */
object AppCardColorDefaults {
    /** A stop stored with this token follows the app's (bundle's) own colour. */
    const val BUNDLE_TOKEN = "bundle"

    private val brandBlue = Color(ColorKt.LandadexBrandBlue.toULong())
    private val brandTeal = Color(ColorKt.LandadexBrandTeal.toULong())

    /** The gradient of a card whose app brings no colours of its own. */
    val defaultGradientColors: List<Color> = listOf(brandBlue, lerp(brandBlue, brandTeal, 0.5f), brandTeal)

    /** The accent of an app whose download has no colour of its own. */
    val defaultDownloadColor: Color = brandBlue

    fun isBundleColor(value: String): Boolean = value == BUNDLE_TOKEN

    /**
     * The three gradient stops: each stored hex colour, or for a blank or bundle stop a shade
     * derived from [accentColor] (itself at the start, darker towards the end).
     */
    fun gradientColors(startHex: String, middleHex: String, endHex: String, accentColor: Color): List<Color> = listOf(
        stopColor(startHex) ?: accentColor,
        stopColor(middleHex) ?: accentColor.darken(0.2f),
        stopColor(endHex) ?: accentColor.darken(0.4f),
    )

    /** A solid fill: the stored colour, or [accentColor] for a blank or bundle stop. */
    fun solidColors(hex: String, accentColor: Color): List<Color> = listOf(stopColor(hex) ?: accentColor)

    /** What a stop following the bundle colour looks like in the picker: the default gradient's shades. */
    fun bundleStopPreview(stop: AppCardColorStop): List<Color> = when (stop) {
        AppCardColorStop.START, AppCardColorStop.SOLID -> defaultGradientColors.take(2)
        AppCardColorStop.MIDDLE -> defaultGradientColors.drop(1).take(2).let { listOf(it[0], it[0].darken(0.2f)) }
        AppCardColorStop.END -> defaultGradientColors.drop(1)
    }

    /**
     * The card recolouring for [mode], or null when cards keep their own colours. [accent] is the
     * theme colour used by [AppCardColorMode.ACCENT].
     */
    fun resolver(mode: AppCardColorMode, values: AppCardColorValues, accent: Color): AppCardColorResolver? = when (mode) {
        AppCardColorMode.DEFAULT -> null
        AppCardColorMode.ACCENT -> AppCardColorResolver { palette ->
            gradientColors("", "", "", accent).take(palette.size.coerceAtLeast(1))
        }
        AppCardColorMode.GRADIENT -> AppCardColorResolver { palette ->
            gradientColors(values.startHex, values.middleHex, values.endHex, palette.firstOrNull() ?: accent)
        }
        AppCardColorMode.SOLID -> AppCardColorResolver { palette ->
            solidColors(values.solidHex, palette.firstOrNull() ?: accent)
        }
    }

    private fun stopColor(value: String): Color? =
        if (value.isBlank() || isBundleColor(value)) null else value.toColorOrNull()
}
