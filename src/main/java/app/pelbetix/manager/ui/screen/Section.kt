/*
 * Data class pairing Int name and description values with an ImageVector and a
 * Settings.Destination.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.ui.graphics.vector.ImageVector
import app.pelbetix.manager.ui.model.navigation.Settings

data class Section(
    val name: Int,
    val description: Int,
    val image: ImageVector,
    val destination: Settings.Destination
)
