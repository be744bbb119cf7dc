/*
 * Builds the footer under the apps list from the HomeFooterBarContent the host supplies, reading
 * and changing the shared HomeAppsSectionState. The dock stacks a multi-select bar and a list
 * options panel, and each one's visibility comes from the state's flags. listReorder turns the
 * reorder flags into done, reset and cancel callbacks: they save the local order through the app
 * actions and then clear the reorder fields. Selection actions either call an app action and end
 * selecting, or set a dialog flag on the state. The sort, filter and grouping sections hand the
 * picked enum back through the app actions.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.ui.screen.shared.ActionTone
import app.landadex.manager.ui.screen.shared.ListOptionSection
import app.landadex.manager.ui.screen.shared.ListOptionsPanel
import app.landadex.manager.ui.screen.shared.ListReorder
import app.landadex.manager.ui.screen.shared.MultiSelectBar
import app.landadex.manager.ui.screen.shared.SelectionAction
import app.landadex.manager.ui.screen.shared.SortModeOption
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Category
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Filter_list
import com.composables.icons.materialsymbols.rounded.Folder
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Layers
import com.composables.icons.materialsymbols.rounded.Sort
import com.composables.icons.materialsymbols.rounded.Visibility_off

/**
 * The reorder mode the apps list is in, for the header's done, reset and cancel actions; null when
 * it isn't reordering.
 */
internal fun listReorder(content: HomeFooterBarContent): ListReorder? {
    val state = content.state
    val actions = content.appActions
    return when {
        // Card reordering is checked first, so if isReorderMode and isCategoryReorderMode were
        // both true, the card reorder would win.
        state.isReorderMode -> {
            // sourceUid is read once, when the ListReorder is built. scopedSourceOrder and
            // localOrder are read only when done runs, so the latest moved order is what gets
            // saved.
            val sourceUid = state.reorderSourceUid
            // Done saves the source-scoped order only when both a source uid and its order are
            // set. Otherwise it saves the whole localOrder, even for a reorder limited by
            // reorderScopePackages. endReorder runs after the save because it nulls
            // scopedSourceOrder.
            ListReorder(
                onDone = {
                    val scoped = state.scopedSourceOrder
                    if (sourceUid != null && scoped != null) actions.onSaveSourceOrder(sourceUid, scoped)
                    else actions.onSaveOrder(state.localOrder)
                    state.endReorder()
                },
                onReset = {
                    if (sourceUid != null) actions.onResetSourceOrder(sourceUid) else actions.onResetOrder()
                    state.endReorder()
                },
                onCancel = { state.endReorder() },
            )
        }
        // Group reordering has no reset. Done saves either the source group order or the category
        // order, chosen by isSourceCategoryView. Done and cancel then only clear the flag, so the
        // local group orders keep whatever moves were made.
        state.isCategoryReorderMode -> ListReorder(
            onDone = {
                if (content.isSourceCategoryView) actions.onSaveSourceGroupOrder(state.localSourceGroupOrder)
                else actions.onSaveCategoryOrder(state.localCategoryOrder)
                state.isCategoryReorderMode = false
            },
            onCancel = { state.isCategoryReorderMode = false },
        )
        else -> null
    }
}

/**
 * The bar docked under the apps list: the selection's actions while selecting, and the sort, filter
 * and grouping options while they are open.
 */
@Composable
internal fun HomeFooterBarDock(host: HomeFooterBarHost, modifier: Modifier = Modifier) {
    // Without content from the host, nothing is drawn.
    val content = host.content ?: return
    val state = content.state
    val actions = content.appActions
    val ui = content.apps
    // Only String keys are kept from the selection.
    val selectedIds = state.selectedPackages.keys.filterIsInstance<String>().toSet()
    // Selected items are taken from the listed items, in list order. If none of the selected ids
    // is listed, they are looked up in itemsByPackage instead, and ids with no entry are skipped.
    // Example: with "x" selected but not listed, itemsByPackage["x"] is used.
    val selectedItems = content.listedItems.filter { it.id in selectedIds }
        .ifEmpty { selectedIds.mapNotNull(content.itemsByPackage::get) }

    // Reruns when reorder mode flips or the reorder items change, so entering reorder scrolls
    // toward the focus cards set by startReorder.
    LaunchedEffect(state.isReorderMode, content.reorderItems) {
        scrollToReorderFocus(state, content.reorderItems, content.listState, content.leadingItemCount)
    }

    Column(modifier) {
        MultiSelectBar(
            selectedCount = selectedIds.size,
            totalCount = content.listedItems.size,
            visible = state.isMultiSelectMode,
            onSelectAll = { state.selectedPackages.setAll(content.listedItems.map { it.id }) },
            onClearSelection = { state.exitMultiSelect() },
            onDismiss = { state.exitMultiSelect() },
            onReorder = if (content.search.query.isBlank() && ui.filterMode == HomeAppFilterMode.ALL) {
                {
                    // Reordering is offered only with a blank search and the ALL filter.
                    // localOrder is reset from the shown order just before starting, so the
                    // reorder begins from what the list shows.
                    state.localOrder = content.orderedItems.map { it.id }
                    val group = content.groupedSelectionGroup
                    // With a grouped selection group, the reorder is limited to that group's card
                    // ids, kept in order by the LinkedHashSet. Without one, the scope is null and
                    // the whole list reorders. The selected ids become the focus cards, and
                    // startReorder then clears the selection.
                    state.startReorder(group?.items?.mapTo(LinkedHashSet()) { it.id }, selectedIds)
                }
            } else {
                // With a search or a filter active, no reorder callback is passed.
                null
            },
            actions = listOfNotNull(
                SelectionAction(
                    MaterialSymbols.Rounded.Auto_fix_high,
                    stringResource(R.string.patch),
                    { actions.onPatchMultiple(selectedItems); state.exitMultiSelect() },
                    tone = ActionTone.Primary,
                ),
                SelectionAction(
                    MaterialSymbols.Rounded.Folder,
                    stringResource(R.string.home_category_move),
                    { state.showMoveCategoryDialog = true },
                ).takeIf { content.isCustomCategoryView },
                SelectionAction(
                    MaterialSymbols.Rounded.Layers,
                    stringResource(R.string.home_app_patch_sources),
                    { state.showPatchSourcesDialog = true },
                ),
                SelectionAction(
                    MaterialSymbols.Rounded.Install_mobile,
                    stringResource(R.string.reinstall),
                    { actions.onReinstallMultiple(selectedItems); state.exitMultiSelect() },
                ).takeIf { selectedItems.any { it.installedApp != null && it.savedApkFile != null } },
                SelectionAction(
                    MaterialSymbols.Rounded.Visibility_off,
                    stringResource(R.string.hide),
                    { actions.onHideMultiple(selectedItems.map { it.packageName }); state.exitMultiSelect() },
                ),
                SelectionAction(
                    MaterialSymbols.Rounded.Delete,
                    stringResource(R.string.uninstall),
                    {
                        // Only installed items are queued for uninstall, and the confirmation is
                        // raised through state flags. Unlike patch, reinstall and hide, this
                        // action does not end selecting.
                        state.pendingUninstallItems = selectedItems.filter { it.installedApp != null }
                        state.showBatchUninstallConfirm = true
                    },
                    enabled = selectedItems.any { it.installedApp != null },
                    tone = ActionTone.Destructive,
                ),
            ),
        )
        // The panel stays hidden while editing, even if isListOptionsOpen is true. Each section
        // gets its current mode and a default (MANUAL, ALL or ALL_APPS). The picked option comes
        // back untyped and is cast back to its enum.
        ListOptionsPanel(
            visible = state.isListOptionsOpen && !state.isEditing,
            sections = listOf(
                ListOptionSection(
                    R.string.sort,
                    MaterialSymbols.Rounded.Sort,
                    ui.sortMode,
                    HomeAppSortMode.MANUAL,
                    HomeAppSortMode.entries.map { SortModeOption(it, stringResource(it.labelRes)) },
                ) { actions.onSortModeChange(it as HomeAppSortMode) },
                ListOptionSection(
                    R.string.filter,
                    MaterialSymbols.Rounded.Filter_list,
                    ui.filterMode,
                    HomeAppFilterMode.ALL,
                    HomeAppFilterMode.entries.map { SortModeOption(it, stringResource(it.labelRes)) },
                ) { actions.onFilterModeChange(it as HomeAppFilterMode) },
                ListOptionSection(
                    R.string.home_app_grouping,
                    MaterialSymbols.Rounded.Category,
                    ui.categoryViewMode,
                    HomeAppCategoryViewMode.ALL_APPS,
                    HomeAppCategoryViewMode.entries.map { SortModeOption(it, stringResource(it.labelRes)) },
                ) { actions.onCategoryViewModeChange(it as HomeAppCategoryViewMode) },
            ),
            onDismiss = { state.isListOptionsOpen = false },
        )
    }
}

/** The name of a grouping, as the list options show it. */
private val HomeAppCategoryViewMode.labelRes: Int
    get() = when (this) {
        // The when is exhaustive, so adding a view mode won't compile until it gets a label.
        HomeAppCategoryViewMode.ALL_APPS -> R.string.home_app_grouping_none
        HomeAppCategoryViewMode.SOURCES -> R.string.home_app_grouping_sources
        HomeAppCategoryViewMode.CUSTOM -> R.string.home_app_grouping_categories
    }
