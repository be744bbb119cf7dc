/*
 * Sets the icon through AppIconManager first, then records it in the given state so observers
 * recompose with the new icon.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.manager.AppIcon
import app.landadex.manager.domain.manager.AppIconManager

private fun applyIcon(
    iconManager: AppIconManager,
    icon: AppIcon,
    currentIcon: MutableState<AppIcon>
) {
    iconManager.setIcon(icon)
    currentIcon.value = icon
}
