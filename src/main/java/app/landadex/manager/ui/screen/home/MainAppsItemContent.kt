/*
 * Renders one row of a drag-to-reorder list of home apps with the Reorderable library. It looks up
 * the item by index, wraps its card in ReorderableItem and gives the card a drag-handle modifier.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import app.landadex.manager.ui.model.HomeAppItem

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

private class MainAppsItemContent(
    private val items: List<HomeAppItem>,
    private val reorderableState: ReorderableLazyListState,
    private val hapticFeedback: HapticFeedback
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, so items must be the same list whose size the list
        // was given, or get throws.
        val item = items[index]
        return with(scope) {
            // Keyed by package name, so the reorder state follows the app rather than its position
            // while rows move.
            ReorderableItem(reorderableState, item.packageName) {
                val dragHandleModifier = Modifier.draggableHandle(
                    onDragStarted = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                )
                // Only the update flag is taken from the item. Every other callback passed is
                // empty and every other flag is a fixed constant.
                DynamicAppCard(
                    Modifier.animateItem(),
                    item,
                    false,
                    item.hasUpdate,
                    {},
                    {},
                    {},
                    false,
                    {},
                    false,
                    true,
                    {},
                    dragHandleModifier
                )
            }
        }
    }
}
