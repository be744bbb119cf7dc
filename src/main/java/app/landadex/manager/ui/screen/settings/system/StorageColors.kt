/*
 * Fixed colours, one per storage category, independent of the Material theme, so they look the
 * same in light and dark mode.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.ui.graphics.Color

/**
 * Segment colors for the storage bar.
 */
object StorageColors {
    val originalApks = Color(0xFF4285F4)
    val patchedApks = Color(0xFFAB47BC)
    val patchBundles = Color(0xFF66BB6A)
    val keystore = Color(0xFFFFB300)
    val appData = Color(0xFF5C6BC0)
    val httpCache = Color(0xFFFF7043)
    val installerShare = Color(0xFFEF5350)
    val patcherWorkspace = Color(0xFF26C6DA)
    val temporary = Color(0xFF78909C)
}
