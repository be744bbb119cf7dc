/*
 * Renders one row of the hidden-apps search results as a HiddenSearchAppCard with item placement
 * animation. Each callback is wrapped with its item in a remembered action object keyed on that
 * callback and the item, so the object is rebuilt only when one of them changes.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.landadex.manager.ui.model.HomeAppItem

private class MainAppsSectionItemsIndexed9(
    private val items: List<HomeAppItem>,
    private val onUnhideApp: (HomeAppItem) -> Unit,
    private val onAppClick: (HomeAppItem) -> Unit,
    private val onShowPatches: (HomeAppItem) -> Unit,
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]

        val itemModifier = scope.animateItem()

        val onUnhide = remember(onUnhideApp, item) { UnhideAppAction(onUnhideApp, item) }
        val onClick = remember(onAppClick, item) { AppClickAction(onAppClick, item) }
        val onPatches = remember(onShowPatches, item) { ShowPatchesAction(onShowPatches, item) }

        HiddenSearchAppCard(
            modifier = itemModifier,
            item = item,
            onUnhide = onUnhide,
            onClick = onClick,
            onShowPatches = onPatches
        )
    }
}
