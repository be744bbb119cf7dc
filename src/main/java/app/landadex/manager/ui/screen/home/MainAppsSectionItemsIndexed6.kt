/*
 * Renders one row of the main app list as a DynamicAppCard from the item at the given index and
 * the shared selection, loading and multi-select states. Each per-row callback is wrapped in a
 * remembered action object keyed on the values it captures, so a new object is built only when
 * those values change. Only the first row can get the gesture hint and, when onboarding state is
 * present, a position callback.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned

import app.landadex.manager.ui.model.HomeAppItem

private class MainAppsSectionItemsIndexed6(
    private val items: List<HomeAppItem>,
    private val selectedPackages: MutableState<Set<String>>,
    private val stableLoadingState: MutableState<Boolean>,
    private val showGestureHint: Boolean,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val onboardingState: OnboardingState?,
    private val onAppClick: (HomeAppItem) -> Unit,
    private val onHideApp: (HomeAppItem) -> Unit,
    private val onShowPatches: (HomeAppItem) -> Unit,
    private val onGestureHintShown: () -> Unit,
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        val isSelected = item.packageName in selectedPackages.value
        val isLoading = stableLoadingState.value
        val updateAvailable = item.hasUpdate
        val isFirstItem = index == 0
        // Index 0 shows the hint only while showGestureHint is true.
        val shouldShowHint = isFirstItem && showGestureHint
        val isMultiSelect = isMultiSelectMode.value
        val itemModifier = scope.animateItem()
            .then(if (isFirstItem && onboardingState != null) {
                // Remembered per onboarding state so that recomposition reuses the same callback
                // instance.
                val callback = remember(onboardingState) {
                    OnboardingPositionCallback(onboardingState)
                }
                Modifier.onGloballyPositioned(callback)
            } else Modifier)

        // isSelected is a key because the action captures it, while the mutable states are passed
        // as holders rather than keys.
        val onClick = remember(isSelected, item, onAppClick) {
            AppCardClickAction(isMultiSelectMode, selectedPackages, isSelected, item, onAppClick)
        }

        val onHide = remember(onHideApp, item) { HideAppAction(onHideApp, item) }
        val onPatches = remember(onShowPatches, item) { ShowPatchesAction(onShowPatches, item) }

        // Keyed only on isSelected and item, since the mutable states it receives are the same
        // holders on every recomposition.
        val onLongPress = remember(isSelected, item) {
            LongPressAction(isMultiSelectMode, selectedPackages, isSelected, item)
        }

        DynamicAppCard(
            modifier = itemModifier,
            item = item,
            isLoading = isLoading,
            updateAvailable = updateAvailable,
            onClick = onClick,
            onHide = onHide,
            onPatches = onPatches,
            showGestureHint = shouldShowHint,
            onGestureHintShown = onGestureHintShown,
            isSelected = isSelected,
            isMultiSelectMode = isMultiSelect,
            onLongPress = onLongPress
        )
    }
}
