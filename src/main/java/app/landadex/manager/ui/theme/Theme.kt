/*
 * Builds the Material 3 colour scheme that wraps the app's UI and provides the theme locals beside
 * it. The Theme composable turns the light, dark or system choice into one dark flag. It then
 * picks a base scheme from the wallpaper, the greys or the app's own palette. It blacks out the
 * background roles when asked, and lays a chosen accent over the primary roles. The finished
 * scheme goes to MaterialTheme, together with the traits and the card recolourer as composition
 * locals. The private builders at the end turn the packed constants in ColorKt into full light and
 * dark schemes.
 */
package app.landadex.manager.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import app.landadex.manager.util.AppCardColorResolver
import app.landadex.manager.util.contrastingContent
import app.landadex.manager.util.darken
import app.landadex.manager.util.lighten
import kotlin.math.roundToInt

/** Light or dark, or following the system. */
enum class Theme { SYSTEM, LIGHT, DARK }

/** Where the colours come from: the app's palette, the wallpaper (Material You), or greys. */
enum class ThemeStyle { LANDADEX, MATERIAL_YOU, MONOCHROME }

/** Recolours app cards; null keeps each app's own colours. */
val LocalAppCardColorResolver: ProvidableCompositionLocal<AppCardColorResolver?> = staticCompositionLocalOf { null }

/** Whether the current colour scheme is a dark one. */
@Composable
fun isDarkTheme(): Boolean = MaterialTheme.colorScheme.background.luminance() < 0.5f

/** The app's theme around [content]. */
@Composable
fun Theme(
    theme: Theme = Theme.SYSTEM,
    style: ThemeStyle = ThemeStyle.LANDADEX,
    pureBlack: Boolean = false,
    appCardColorResolver: AppCardColorResolver? = null,
    accent: Color? = null,
    content: @Composable () -> Unit,
) {
    // Every later step keys off this one flag, so a theme of SYSTEM follows the device. It is read
    // during composition, so flipping the system setting recomposes with the other scheme.
    val dark = when (theme) {
        Theme.SYSTEM -> isSystemInDarkTheme()
        Theme.LIGHT -> false
        Theme.DARK -> true
    }
    // Only the dynamic (wallpaper) schemes need the context.
    val context = LocalContext.current
    // Branch order matters: Material You is tested first, and below Android 12 (API 31) that
    // branch is skipped. So MATERIAL_YOU on Android 11 falls to the else branch and gets the app's
    // palette, not the greys. Pure black is applied before the accent, so the accent never touches
    // the blacked-out roles.
    val scheme = when {
        // The dynamic colour scheme functions exist only from Android 12 (S) on, hence the SDK
        // guard.
        style == ThemeStyle.MATERIAL_YOU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        style == ThemeStyle.MONOCHROME -> if (dark) monochromeDark() else monochromeLight()
        else -> if (dark) landadexDark() else landadexLight()
    }.let { if (dark && pureBlack) it.pureBlack() else it }
        // The chosen accent colours the scheme's primary roles, except with the wallpaper's colours.
        .let { if (accent == null || style == ThemeStyle.MATERIAL_YOU) it else it.withAccent(accent, dark) }
    // Only the monochrome style sets these traits (monochrome on, colour accents off). Every other
    // style gets the constructor defaults of ThemeTraits.
    val traits = if (style == ThemeStyle.MONOCHROME) ThemeTraits(monochrome = true, colorAccents = false) else ThemeTraits()

    // Both locals are provided on every call, even when the resolver is null. A null here
    // therefore overrides any resolver that an outer provider set, rather than passing it through.
    CompositionLocalProvider(
        LocalThemeTraits provides traits,
        LocalAppCardColorResolver provides appCardColorResolver,
    ) {
        // Only the colour scheme and typography are set, so shapes stay at the MaterialTheme
        // defaults.
        MaterialTheme(colorScheme = scheme, typography = Typography, content = content)
    }
}

/** Keeps a UI scale inside the range the settings offer. */
fun Float.coerceToUiScale(): Float = coerceIn(0.75f, 1.25f)

/** A UI scale as a whole percentage, 1.0 being 100. */
fun Float.toUiScalePercent(): Int = (this * 100).roundToInt()

/** This density with its dp scaled by [factor]; text scaling is left as it is. */
fun Density.scaledBy(factor: Float): Density = ScaledDensity(this, factor)

/**
 * Rebuilds a Color from its packed 64-bit value, the form that Color.value holds. The ColorKt
 * constants must be in that packed form; a plain 0xAARRGGBB number passed here would decode as a
 * different colour.
 */
private fun c(packed: Long) = Color(packed.toULong())

/**
 * Only the primary family, the surface tint and both container pairs change. The secondary,
 * tertiary and inversePrimary roles keep the base scheme's values. The primary and secondary
 * containers share one derived colour: a darkened accent (0.6) in dark schemes, a lightened one
 * (0.7) in light ones. Each on-colour comes from contrastingContent of the fill it sits on, so
 * content over the new fills follows the accent instead of the base palette.
 */
private fun ColorScheme.withAccent(accent: Color, dark: Boolean): ColorScheme {
    val container = if (dark) accent.darken(0.6f) else accent.lighten(0.7f)
    return copy(
        primary = accent, onPrimary = accent.contrastingContent(), surfaceTint = accent,
        primaryContainer = container, onPrimaryContainer = container.contrastingContent(),
        secondaryContainer = container, onSecondaryContainer = container.contrastingContent(),
    )
}

/**
 * Only these three roles turn black. surfaceContainerLow, surfaceContainer and the higher
 * containers keep their tinted values, so cards and sheets still stand out from a black
 * background.
 */
private fun ColorScheme.pureBlack() = copy(
    background = Color.Black,
    surface = Color.Black,
    surfaceContainerLowest = Color.Black,
)

/**
 * Fills every role of the light scheme from the theme_light constants, scrim included, so no role
 * is left at the Material 3 default.
 */
private fun landadexLight() = lightColorScheme(
    primary = c(ColorKt.theme_light_primary), onPrimary = c(ColorKt.theme_light_onPrimary),
    primaryContainer = c(ColorKt.theme_light_primaryContainer), onPrimaryContainer = c(ColorKt.theme_light_onPrimaryContainer),
    inversePrimary = c(ColorKt.theme_light_inversePrimary),
    secondary = c(ColorKt.theme_light_secondary), onSecondary = c(ColorKt.theme_light_onSecondary),
    secondaryContainer = c(ColorKt.theme_light_secondaryContainer), onSecondaryContainer = c(ColorKt.theme_light_onSecondaryContainer),
    tertiary = c(ColorKt.theme_light_tertiary), onTertiary = c(ColorKt.theme_light_onTertiary),
    tertiaryContainer = c(ColorKt.theme_light_tertiaryContainer), onTertiaryContainer = c(ColorKt.theme_light_onTertiaryContainer),
    background = c(ColorKt.theme_light_background), onBackground = c(ColorKt.theme_light_onBackground),
    surface = c(ColorKt.theme_light_surface), onSurface = c(ColorKt.theme_light_onSurface),
    surfaceVariant = c(ColorKt.theme_light_surfaceVariant), onSurfaceVariant = c(ColorKt.theme_light_onSurfaceVariant),
    surfaceTint = c(ColorKt.theme_light_surfaceTint),
    inverseSurface = c(ColorKt.theme_light_inverseSurface), inverseOnSurface = c(ColorKt.theme_light_inverseOnSurface),
    error = c(ColorKt.theme_light_error), onError = c(ColorKt.theme_light_onError),
    errorContainer = c(ColorKt.theme_light_errorContainer), onErrorContainer = c(ColorKt.theme_light_onErrorContainer),
    outline = c(ColorKt.theme_light_outline), outlineVariant = c(ColorKt.theme_light_outlineVariant),
    scrim = c(ColorKt.theme_light_scrim),
    surfaceBright = c(ColorKt.theme_light_surfaceBright), surfaceDim = c(ColorKt.theme_light_surfaceDim),
    surfaceContainer = c(ColorKt.theme_light_surfaceContainer), surfaceContainerHigh = c(ColorKt.theme_light_surfaceContainerHigh),
    surfaceContainerHighest = c(ColorKt.theme_light_surfaceContainerHighest), surfaceContainerLow = c(ColorKt.theme_light_surfaceContainerLow),
    surfaceContainerLowest = c(ColorKt.theme_light_surfaceContainerLowest),
)

/**
 * The dark counterpart of the light builder, role for role, taking the theme_dark constants.
 */
private fun landadexDark() = darkColorScheme(
    primary = c(ColorKt.theme_dark_primary), onPrimary = c(ColorKt.theme_dark_onPrimary),
    primaryContainer = c(ColorKt.theme_dark_primaryContainer), onPrimaryContainer = c(ColorKt.theme_dark_onPrimaryContainer),
    inversePrimary = c(ColorKt.theme_dark_inversePrimary),
    secondary = c(ColorKt.theme_dark_secondary), onSecondary = c(ColorKt.theme_dark_onSecondary),
    secondaryContainer = c(ColorKt.theme_dark_secondaryContainer), onSecondaryContainer = c(ColorKt.theme_dark_onSecondaryContainer),
    tertiary = c(ColorKt.theme_dark_tertiary), onTertiary = c(ColorKt.theme_dark_onTertiary),
    tertiaryContainer = c(ColorKt.theme_dark_tertiaryContainer), onTertiaryContainer = c(ColorKt.theme_dark_onTertiaryContainer),
    background = c(ColorKt.theme_dark_background), onBackground = c(ColorKt.theme_dark_onBackground),
    surface = c(ColorKt.theme_dark_surface), onSurface = c(ColorKt.theme_dark_onSurface),
    surfaceVariant = c(ColorKt.theme_dark_surfaceVariant), onSurfaceVariant = c(ColorKt.theme_dark_onSurfaceVariant),
    surfaceTint = c(ColorKt.theme_dark_surfaceTint),
    inverseSurface = c(ColorKt.theme_dark_inverseSurface), inverseOnSurface = c(ColorKt.theme_dark_inverseOnSurface),
    error = c(ColorKt.theme_dark_error), onError = c(ColorKt.theme_dark_onError),
    errorContainer = c(ColorKt.theme_dark_errorContainer), onErrorContainer = c(ColorKt.theme_dark_onErrorContainer),
    outline = c(ColorKt.theme_dark_outline), outlineVariant = c(ColorKt.theme_dark_outlineVariant),
    scrim = c(ColorKt.theme_dark_scrim),
    surfaceBright = c(ColorKt.theme_dark_surfaceBright), surfaceDim = c(ColorKt.theme_dark_surfaceDim),
    surfaceContainer = c(ColorKt.theme_dark_surfaceContainer), surfaceContainerHigh = c(ColorKt.theme_dark_surfaceContainerHigh),
    surfaceContainerHighest = c(ColorKt.theme_dark_surfaceContainerHighest), surfaceContainerLow = c(ColorKt.theme_dark_surfaceContainerLow),
    surfaceContainerLowest = c(ColorKt.theme_dark_surfaceContainerLowest),
)

// The monochrome sets have no error colours of their own: they keep the app's.
private fun monochromeLight() = lightColorScheme(
    primary = c(ColorKt.monochrome_light_primary), onPrimary = c(ColorKt.monochrome_light_onPrimary),
    primaryContainer = c(ColorKt.monochrome_light_primaryContainer), onPrimaryContainer = c(ColorKt.monochrome_light_onPrimaryContainer),
    inversePrimary = c(ColorKt.monochrome_light_inversePrimary),
    secondary = c(ColorKt.monochrome_light_secondary), onSecondary = c(ColorKt.monochrome_light_onSecondary),
    secondaryContainer = c(ColorKt.monochrome_light_secondaryContainer), onSecondaryContainer = c(ColorKt.monochrome_light_onSecondaryContainer),
    tertiary = c(ColorKt.monochrome_light_tertiary), onTertiary = c(ColorKt.monochrome_light_onTertiary),
    tertiaryContainer = c(ColorKt.monochrome_light_tertiaryContainer), onTertiaryContainer = c(ColorKt.monochrome_light_onTertiaryContainer),
    background = c(ColorKt.monochrome_light_background), onBackground = c(ColorKt.monochrome_light_onBackground),
    surface = c(ColorKt.monochrome_light_surface), onSurface = c(ColorKt.monochrome_light_onSurface),
    surfaceVariant = c(ColorKt.monochrome_light_surfaceVariant), onSurfaceVariant = c(ColorKt.monochrome_light_onSurfaceVariant),
    surfaceTint = c(ColorKt.monochrome_light_surfaceTint),
    inverseSurface = c(ColorKt.monochrome_light_inverseSurface), inverseOnSurface = c(ColorKt.monochrome_light_inverseOnSurface),
    error = c(ColorKt.theme_light_error), onError = c(ColorKt.theme_light_onError),
    errorContainer = c(ColorKt.theme_light_errorContainer), onErrorContainer = c(ColorKt.theme_light_onErrorContainer),
    outline = c(ColorKt.monochrome_light_outline), outlineVariant = c(ColorKt.monochrome_light_outlineVariant),
    surfaceBright = c(ColorKt.monochrome_light_surfaceBright), surfaceDim = c(ColorKt.monochrome_light_surfaceDim),
    surfaceContainer = c(ColorKt.monochrome_light_surfaceContainer), surfaceContainerHigh = c(ColorKt.monochrome_light_surfaceContainerHigh),
    surfaceContainerHighest = c(ColorKt.monochrome_light_surfaceContainerHighest), surfaceContainerLow = c(ColorKt.monochrome_light_surfaceContainerLow),
    surfaceContainerLowest = c(ColorKt.monochrome_light_surfaceContainerLowest),
)

/**
 * As in the light monochrome set, the error roles come from the app's theme_dark constants. Scrim
 * is not passed in either monochrome set, so it takes the Material 3 default.
 */
private fun monochromeDark() = darkColorScheme(
    primary = c(ColorKt.monochrome_dark_primary), onPrimary = c(ColorKt.monochrome_dark_onPrimary),
    primaryContainer = c(ColorKt.monochrome_dark_primaryContainer), onPrimaryContainer = c(ColorKt.monochrome_dark_onPrimaryContainer),
    inversePrimary = c(ColorKt.monochrome_dark_inversePrimary),
    secondary = c(ColorKt.monochrome_dark_secondary), onSecondary = c(ColorKt.monochrome_dark_onSecondary),
    secondaryContainer = c(ColorKt.monochrome_dark_secondaryContainer), onSecondaryContainer = c(ColorKt.monochrome_dark_onSecondaryContainer),
    tertiary = c(ColorKt.monochrome_dark_tertiary), onTertiary = c(ColorKt.monochrome_dark_onTertiary),
    tertiaryContainer = c(ColorKt.monochrome_dark_tertiaryContainer), onTertiaryContainer = c(ColorKt.monochrome_dark_onTertiaryContainer),
    background = c(ColorKt.monochrome_dark_background), onBackground = c(ColorKt.monochrome_dark_onBackground),
    surface = c(ColorKt.monochrome_dark_surface), onSurface = c(ColorKt.monochrome_dark_onSurface),
    surfaceVariant = c(ColorKt.monochrome_dark_surfaceVariant), onSurfaceVariant = c(ColorKt.monochrome_dark_onSurfaceVariant),
    surfaceTint = c(ColorKt.monochrome_dark_surfaceTint),
    inverseSurface = c(ColorKt.monochrome_dark_inverseSurface), inverseOnSurface = c(ColorKt.monochrome_dark_inverseOnSurface),
    error = c(ColorKt.theme_dark_error), onError = c(ColorKt.theme_dark_onError),
    errorContainer = c(ColorKt.theme_dark_errorContainer), onErrorContainer = c(ColorKt.theme_dark_onErrorContainer),
    outline = c(ColorKt.monochrome_dark_outline), outlineVariant = c(ColorKt.monochrome_dark_outlineVariant),
    surfaceBright = c(ColorKt.monochrome_dark_surfaceBright), surfaceDim = c(ColorKt.monochrome_dark_surfaceDim),
    surfaceContainer = c(ColorKt.monochrome_dark_surfaceContainer), surfaceContainerHigh = c(ColorKt.monochrome_dark_surfaceContainerHigh),
    surfaceContainerHighest = c(ColorKt.monochrome_dark_surfaceContainerHighest), surfaceContainerLow = c(ColorKt.monochrome_dark_surfaceContainerLow),
    surfaceContainerLowest = c(ColorKt.monochrome_dark_surfaceContainerLowest),
)
