/*
 * Draws a reset control whose form depends on the receiver scope it is invoked in. Inside a row it
 * is an icon button, and inside a lazy list item it is a full-width text button placed below a
 * spacer. Both forms call the same reset callback, and any other scope draws nothing.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.screen.settings.`ComposableSingletons$LandadexThemeSettingsScreenKt`

private class OptionsDialogContent<in T>(private val reset: () -> Unit) :
    @Composable T.() -> Unit {
    @Composable
    override fun invoke(scope: T) {
        when (scope) {
            is RowScope -> {
                IconButton(
                    onClick = reset,
                    content = `ComposableSingletons$PatchesSelectorScreenKt`.`lambda$-281403530`
                )
            }

            is LazyItemScope -> {
                // The 8 dp spacer and the button's 8 dp top padding add up to 16 dp of space above
                // the button.
                Spacer(modifier = Modifier.height(8.dp))
                TextButton(
                    onClick = reset,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    content = `ComposableSingletons$LandadexThemeSettingsScreenKt`.`lambda$-1342156737`
                )
            }
        }
    }
}
