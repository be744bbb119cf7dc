package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.landadex.manager.ui.theme.ColorKt
import app.landadex.manager.ui.theme.isDarkTheme

/**
 * The meaning a status carries, and the colours that show it: [container] fills, [content] draws
 * on that fill, [accent] marks edges and glyphs on plain surfaces.
 */
enum class SemanticTone {
    Neutral, Primary, Success, Warning, Error;

    val container: Color
        @Composable get() = when (this) {
            Neutral -> MaterialTheme.colorScheme.surfaceContainerHigh
            Primary -> MaterialTheme.colorScheme.primaryContainer
            Success -> themed(ColorKt.theme_light_successContainer, ColorKt.theme_dark_successContainer)
            Warning -> themed(ColorKt.theme_light_warningContainer, ColorKt.theme_dark_warningContainer)
            Error -> MaterialTheme.colorScheme.errorContainer
        }

    val content: Color
        @Composable get() = when (this) {
            Neutral -> MaterialTheme.colorScheme.onSurfaceVariant
            Primary -> MaterialTheme.colorScheme.onPrimaryContainer
            Success -> themed(ColorKt.theme_light_onSuccessContainer, ColorKt.theme_dark_onSuccessContainer)
            Warning -> themed(ColorKt.theme_light_onWarningContainer, ColorKt.theme_dark_onWarningContainer)
            Error -> MaterialTheme.colorScheme.onErrorContainer
        }

    val accent: Color
        @Composable get() = when (this) {
            Neutral -> MaterialTheme.colorScheme.outline
            Primary -> MaterialTheme.colorScheme.primary
            Success -> themed(ColorKt.theme_light_success, ColorKt.theme_dark_success)
            Warning -> themed(ColorKt.theme_light_warning, ColorKt.theme_dark_warning)
            Error -> MaterialTheme.colorScheme.error
        }
}

/** One of the theme's packed colours, for the light or the dark set. */
@Composable
private fun themed(light: Long, dark: Long): Color =
    Color((if (isDarkTheme()) dark else light).toULong())
