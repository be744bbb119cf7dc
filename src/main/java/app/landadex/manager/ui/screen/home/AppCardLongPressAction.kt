/*
 * Builds a long-press action that turns on multi-select mode for the home list and toggles this
 * card's package in the shared selection set.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.model.HomeAppItem

private class AppCardLongPressAction(
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedPackages: MutableState<Set<String>>,
    private val isSelected: Boolean,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        isMultiSelectMode.value = true
        // The direction comes from the captured isSelected, not the set's current contents: true
        // removes, false adds. A new immutable set is assigned so the state change is observed.
        selectedPackages.value = if (isSelected) {
            selectedPackages.value - item.packageName
        } else {
            selectedPackages.value + item.packageName
        }
    }
}
