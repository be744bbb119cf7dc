package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.animateColorAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The colour a progress indicator draws its progress in: the [accent] where it is usable on the
 * theme, else the theme's primary; a change of accent fades over.
 */
@Composable
fun rememberProgressColor(accent: Color?): Color {
    val target = usableAppAccent(accent) ?: MaterialTheme.colorScheme.primary
    return animateColorAsState(target, label = "progress_color").value
}
