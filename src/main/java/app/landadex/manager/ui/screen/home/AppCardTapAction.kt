/*
 * Builds the card tap action. While multi-select mode is on, it toggles the card's package in the
 * shared selection. Otherwise it opens the app through the click callback.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.model.HomeAppItem

private class AppCardTapAction(
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedPackages: MutableState<Set<String>>,
    private val isSelected: Boolean,
    private val item: HomeAppItem,
    private val onAppClick: (HomeAppItem) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelectMode.value) {
            // This is the same toggle as a long press, but the mode is left unchanged. For
            // example, selection {a} with an unselected item b becomes {a, b}.
            selectedPackages.value = if (isSelected) {
                selectedPackages.value - item.packageName
            } else {
                selectedPackages.value + item.packageName
            }
        } else {
            onAppClick(item)
        }
    }
}
