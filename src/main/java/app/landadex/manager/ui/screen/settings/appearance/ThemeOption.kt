/*
 * Pairs a value of any type with the icon and label that present it.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.ui.graphics.vector.ImageVector

data class ThemeOption<T>(
    val value: T,
    val icon: ImageVector,
    val label: String
)
