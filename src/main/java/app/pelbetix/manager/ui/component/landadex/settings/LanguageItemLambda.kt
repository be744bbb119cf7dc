/*
 * Renders a language's flag emoji, with classId choosing one of three layouts. Layout 0 is a bare
 * centered flag, layout 1 is the same with a globe fallback, and any other id puts that fallback
 * inside a tinted rounded tile.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.component.landadex.shared.LanguageOption

/**
 * language may be null only for the layouts with a fallback, and classId is read only by the when
 * in invoke.
 */
private class LanguageItemLambda(val language: LanguageOption?, private val classId: Int) {
    @Composable
    operator fun invoke() {
        when (classId) {
            // This branch dereferences language with !!, so a null language throws
            // NullPointerException instead of falling back.
            0 -> {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = language!!.flag,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
            1 -> {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = language?.flag ?: "🌐",
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
            else -> {
                // Every classId other than 0 and 1, negatives included, lands here. The 40 dp tile
                // has 12 dp corners and uses primaryContainer at 30% alpha, so the flag sits on a
                // faint tint.
                Surface(
                    modifier = Modifier.size(40.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
                ) {
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = language?.flag ?: "🌐",
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                }
            }
        }
    }
}
