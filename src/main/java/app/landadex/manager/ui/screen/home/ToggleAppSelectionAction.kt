/*
 * Handles a tap on an app item. In multi-select mode it toggles the package name in the selected
 * set, going by the isSelected flag captured when built; otherwise it calls onUnhide. The set is
 * replaced with a new one rather than changed in place.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import app.landadex.manager.ui.model.HomeAppItem

private class ToggleAppSelectionAction(
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedPackages: MutableState<Set<String>>,
    private val isSelected: Boolean,
    private val item: HomeAppItem,
    private val onUnhide: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelectMode.value) {
            selectedPackages.value = if (isSelected) {
                selectedPackages.value - item.packageName
            } else {
                selectedPackages.value + item.packageName
            }
        } else {
            onUnhide(item.packageName)
        }
    }
}
