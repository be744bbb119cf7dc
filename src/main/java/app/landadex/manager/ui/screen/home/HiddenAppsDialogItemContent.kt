/*
 * Renders one row of the hidden-apps list through an invoke operator that takes a lazy item scope
 * and an index. It looks up the item by index and works out whether the row is selected from the
 * shared SelectionState, keyed by item id. The card sits in a swipe container: a left swipe runs
 * the unhide callback and a right swipe opens the item's patches. The shared isMultiSelectMode
 * state switches the row between swipe gestures and selection, and the click handlers read that
 * state at the moment they run.
 */
package app.landadex.manager.ui.screen.home

import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.SelectableCard
import app.landadex.manager.ui.screen.shared.SelectionState
import app.landadex.manager.ui.screen.shared.SwipeAction
import app.landadex.manager.ui.screen.shared.SwipeActionConfig
import app.landadex.manager.ui.screen.shared.SwipeableCardContainer
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.rememberPatchesSwipeAction

// Row content of the hidden apps list: swipe to unhide or show patches, tap/long-press for selection
internal class HiddenAppsDialogItemContent(
    private val items: List<HomeAppItem>,
    private val selectedPackages: SelectionState<String>,
    private val onUnhide: (HomeAppItem) -> Unit,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val unhideConfig: SwipeActionConfig,
    private val onShowPatches: (HomeAppItem) -> Unit,
    private val view: View
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, because an out-of-range
        // index throws.
        val item = items[index]
        // Selection is keyed by item.id, which is also the id passed to the card content below.
        val selected = selectedPackages.contains(item.id)

        // One wrapped callback serves both as the left swipe trigger and as the normal-click
        // action, so both paths go through unhideReporting.
        val unhideAndReport = unhideReporting(
            item = item,
            onUnhide = onUnhide,
        )

        // Swipes are disabled while multi-select is active, so in that mode the card responds only
        // to clicks and long-presses.
        SelectableCard(
            modifier = Modifier.animatedListItem(scope),
            selected = selected,
            selectionMode = isMultiSelectMode.value,
            action = {
                SwipeableCardContainer(
                    leftAction = SwipeAction(
                        action = unhideConfig,
                        onTrigger = unhideAndReport,
                    ),
                    rightAction = SwipeAction(
                        action = rememberPatchesSwipeAction(item.packageName),
                        onTrigger = remember(onShowPatches, item) { { onShowPatches(item) } },
                    ),
                    enabled = !isMultiSelectMode.value,
                ) {
                    AppCardLayout(
                        modifier = Modifier.fillMaxWidth(),
                        gradientColors = item.gradientColors,
                        onClick = remember(selectedPackages, item, unhideAndReport) {
                            {
                                // This gets the multi-select state and the selection, with
                                // unhideAndReport as the normal-click action. It reads the state
                                // when the tap happens, not when the lambda is remembered.
                                cardClickAction(
                                    isMultiSelectMode = isMultiSelectMode,
                                    selectedPackages = selectedPackages,
                                    item = item,
                                    onNormalClick = unhideAndReport
                                )
                            }
                        },
                        onLongClick = remember(view, selectedPackages, item) {
                            {
                                // The long-press lambda is remembered against view, selection and
                                // item only. isMultiSelectMode is a MutableState, so its current
                                // value is still seen without being a key.
                                cardLongPressAction(
                                    view = view,
                                    isMultiSelectMode = isMultiSelectMode,
                                    selectedPackages = selectedPackages,
                                    item = item
                                )
                            }
                        },
                        selected = if (isMultiSelectMode.value) selected else null
                    ) {
                        AppCardContent(
                            itemId = item.id,
                            packageName = item.packageName,
                            packageInfo = item.packageInfo,
                            displayName = item.displayName,
                            supportingLine = if (isMultiSelectMode.value) {
                                null // Hidden during multi-select
                            } else {
                                // Outside multi-select the row shows the hidden-apps hint. The
                                // card's selected argument is null in that case too, so selection
                                // appears only in multi-select.
                                AppCardLine(
                                    text = stringResource(R.string.home_app_hidden_apps_hint)
                                )
                            }
                        )
                    }
                }
            }
        )
    }
}
