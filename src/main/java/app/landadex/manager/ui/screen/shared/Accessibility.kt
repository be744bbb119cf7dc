/*
 * Exposes the accessibility manager's touch-exploration status as Compose state that follows live
 * changes.
 */
package app.landadex.manager.ui.screen.shared

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * True while accessibility is enabled and touch exploration (e.g. a screen reader) is active.
 * Updates whenever either state changes.
 */
@Composable
fun rememberAccessibilityEnabled(): Boolean {
    val context = LocalContext.current
    // Keyed on the context, so a new context fetches its own manager and the effect below
    // registers again.
    val manager = remember(context) {
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    }
    fun read() = manager.isEnabled && manager.isTouchExplorationEnabled
    // Seeded by one read at composition; it has no key, so a new manager keeps the old value until
    // a listener fires.
    val state = remember { mutableStateOf(read()) }
    // Each listener rereads both flags instead of using its callback argument, and onDispose
    // removes both listeners.
    DisposableEffect(manager) {
        val stateListener = AccessibilityManager.AccessibilityStateChangeListener { state.value = read() }
        val touchListener = AccessibilityManager.TouchExplorationStateChangeListener { state.value = read() }
        manager.addAccessibilityStateChangeListener(stateListener)
        manager.addTouchExplorationStateChangeListener(touchListener)
        onDispose {
            manager.removeAccessibilityStateChangeListener(stateListener)
            manager.removeTouchExplorationStateChangeListener(touchListener)
        }
    }
    return state.value
}
