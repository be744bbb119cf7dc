@file:JvmName("KeepScreenOnKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * Sets the keep-screen-on flag on the host view while [enabled] is true and this call is composed.
 * When [enabled] turns false, the effect leaves composition and the flag is cleared.
 */
@Composable
fun KeepScreenOn(enabled: Boolean) {
    if (enabled) {
        val view = LocalView.current
        // Keyed on the view: on a view change the old result clears the flag on the old
        // view before the new view is set.
        DisposableEffect(view) {
            // Keeps the screen on while composed; the result clears the flag on dispose
            view.keepScreenOn = true
            KeepScreenOnEffectResult(view)
        }
    }
}
