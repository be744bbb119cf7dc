package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Tonal icon button colors for the action pills: [neutral], [primary], [warning] and
 * [destructive] variants, built on [tonal].
 */
internal object ActionPillColors {

    /**
     * When an accent is provided ([LocalAccent]) the pill is tinted in that hue at 30% alpha, with
     * [appAccentContent] for the icon/label; otherwise the default filled tonal colors are used.
     */
    @Composable
    fun neutral(): IconButtonColors =
        LocalAccent.current?.copy(alpha = 0.30f)
            ?.let { tonal(it, appAccentContent(it)) }
            ?: IconButtonDefaults.filledTonalIconButtonColors()

    @Composable
    fun primary(): IconButtonColors = tonal(
        container = MaterialTheme.colorScheme.primaryContainer,
        content = MaterialTheme.colorScheme.onPrimaryContainer,
    )

    @Composable
    fun warning(): IconButtonColors = tonal(
        container = SemanticTone.Warning.container,
        content = SemanticTone.Warning.content,
    )

    /**
     * The background stays a muted veil; only the icon and label take the destructive color.
     */
    @Composable
    fun destructive(): IconButtonColors = tonal(
        container = neutralVeil(),
        content = destructiveColor(),
    )

    /**
     * Only container and content colors are overridden; the disabled colors keep the filled tonal
     * defaults.
     */
    @Composable
    fun tonal(container: Color, content: Color): IconButtonColors =
        IconButtonDefaults.filledTonalIconButtonColors(
            containerColor = container,
            contentColor = content,
        )
}
