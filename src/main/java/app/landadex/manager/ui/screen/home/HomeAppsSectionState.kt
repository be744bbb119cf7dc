package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.domain.manager.HomeAppCategory
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.SelectionState
import app.landadex.manager.ui.viewmodel.HomeAppSourceGroup

/**
 * What the apps section of the Apps page is doing: selecting apps, reordering apps or groups, which
 * group's actions are open and which of its dialogs shows.
 *
 * @param initialOrder The card ids in list order, the first local order.
 * @param initialSourceGroupOrder The source group uids in order.
 * @param initialCategoryOrder The category ids in order.
 * @param hasEverLoaded Whether apps were already shown, so no loading placeholders show again.
 */
@Stable
class HomeAppsSectionState(
    val selectedPackages: SelectionState,
    val listState: LazyListState,
    initialOrder: List<String>,
    initialSourceGroupOrder: List<Int>,
    initialCategoryOrder: List<String>,
    hasEverLoaded: Boolean,
) {
    var isMultiSelectMode by mutableStateOf(false)
    var isReorderMode by mutableStateOf(false)
    var isCategoryReorderMode by mutableStateOf(false)
    var isListOptionsOpen by mutableStateOf(false)
    var isLoading by mutableStateOf(false)
    var hasEverLoaded by mutableStateOf(hasEverLoaded)

    /** Selecting or reordering: the list then stays where it is and the more apps card hides. */
    val isEditing: Boolean get() = isMultiSelectMode || isReorderMode || isCategoryReorderMode

    /** Whether the page's footer bar shows (selection, reorder or list options). */
    val isFooterBarVisible: Boolean get() = isEditing || isListOptionsOpen

    /** The card ids in the order being made while reordering. */
    var localOrder by mutableStateOf(initialOrder)
    /** The cards a reorder is limited to (one group's), or null for the whole list. */
    var reorderScopePackages by mutableStateOf<Set<String>?>(null)
    /** The order being made for one source group's cards, or null when not reordering a source group. */
    var scopedSourceOrder by mutableStateOf<List<String>?>(null)
    /** The source group whose cards are being reordered. */
    var reorderSourceUid by mutableStateOf<Int?>(null)
    /** Cards to bring into view once reordering starts. */
    var reorderFocusPackages by mutableStateOf<Set<String>>(emptySet())
    var localSourceGroupOrder by mutableStateOf(initialSourceGroupOrder)
    var localCategoryOrder by mutableStateOf(initialCategoryOrder)

    /** The source group whose actions are open. */
    var activeSourceUid by mutableStateOf<Int?>(null)
    /** The category whose actions are open. */
    var activeCategoryId by mutableStateOf<String?>(null)
    /** The group the user picked for the selection, while it still holds the whole selection. */
    var pickedGroupKey by mutableStateOf<String?>(null)

    /** Brings the selected card into view above the selection bar. */
    val selectedAppRequester = BringIntoViewRequester()

    var showHiddenAppsDialog by mutableStateOf(false)
    var showCommunityNotice by mutableStateOf(false)
    var showPatchSourcesDialog by mutableStateOf(false)
    var showMoveCategoryDialog by mutableStateOf(false)
    var showBatchUninstallConfirm by mutableStateOf(false)
    var categoryNameRequest by mutableStateOf<CategoryNameRequest?>(null)
    var pendingDeleteCategoryId by mutableStateOf<String?>(null)
    var pendingUninstallItems by mutableStateOf<List<HomeAppItem>>(emptyList())

    /** Ends selecting: nothing stays selected. */
    fun exitMultiSelect() {
        isMultiSelectMode = false
        selectedPackages.clear()
        pickedGroupKey = null
    }

    /** A selection made in one grouping doesn't carry over to another. */
    fun clearAppSelectionForModeChange() {
        exitMultiSelect()
        closeCategoryBar()
    }

    /** Drops the selected cards that are gone; selecting ends once nothing is left selected. */
    fun retainSelection(ids: List<String>) {
        val present = ids.toHashSet()
        selectedPackages.retain { it in present }
        if (selectedPackages.isEmpty()) isMultiSelectMode = false
    }

    /** Closes the actions of a category that no longer exists. */
    fun syncCategories(categories: List<HomeAppCategory>) {
        if (activeCategoryId != null && categories.none { it.id == activeCategoryId }) activeCategoryId = null
    }

    /** Keeps the local order of the source groups still there and appends new ones. */
    fun syncSourceGroupOrder(groups: List<HomeAppSourceGroup>) {
        val uids = groups.map { it.uid }
        val kept = localSourceGroupOrder.filter { it in uids }
        localSourceGroupOrder = kept + uids.filterNot { it in kept }
    }

    /** Keeps the local order of the categories still there and appends new ones. */
    fun syncCategoryOrder(categories: List<HomeAppCategory>) {
        val ids = categories.map { it.id }
        val kept = localCategoryOrder.filter { it in ids }
        localCategoryOrder = kept + ids.filterNot { it in kept }
    }

    fun onSourceGroupsChanged(groups: List<HomeCategoryGroup>) = resetActiveSourceUid(groups, this)

    /** Moves group [from] to the place of group [to] in the local order of the groups. */
    fun moveCategoryGroup(viewMode: HomeAppCategoryViewMode, from: HomeCategoryGroup, to: HomeCategoryGroup) {
        if (selectionKey(from) == selectionKey(to)) return
        when (viewMode) {
            HomeAppCategoryViewMode.SOURCES -> {
                localSourceGroupOrder = moved(localSourceGroupOrder, from.sourceUid ?: return, to.sourceUid ?: return)
            }
            HomeAppCategoryViewMode.CUSTOM -> {
                localCategoryOrder = moved(localCategoryOrder, from.id ?: return, to.id ?: return)
            }
            // The flat list has no headers to move.
            HomeAppCategoryViewMode.ALL_APPS -> Unit
        }
    }

    private fun <T> moved(order: List<T>, from: T, to: T): List<T> {
        val fromIndex = order.indexOf(from)
        val toIndex = order.indexOf(to)
        if (fromIndex == -1 || toIndex == -1) return order
        return order.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
    }

    /** Starts reordering the cards, all of them or only [scope]'s. */
    fun startReorder(scope: Set<String>? = null, focus: Set<String> = emptySet()) {
        exitMultiSelect()
        isListOptionsOpen = false
        reorderScopePackages = scope
        reorderFocusPackages = focus
        isReorderMode = true
    }

    /** Starts reordering the cards of source group [sourceUid], whose current order is [order]. */
    fun startSourceReorder(sourceUid: Int, order: List<String>) {
        exitMultiSelect()
        isListOptionsOpen = false
        reorderSourceUid = sourceUid
        scopedSourceOrder = order
        isReorderMode = true
    }

    fun endReorder() {
        isReorderMode = false
        reorderScopePackages = null
        scopedSourceOrder = null
        reorderSourceUid = null
        reorderFocusPackages = emptySet()
    }

    /** Closes the actions of the open group. */
    fun closeCategoryBar() {
        activeSourceUid = null
        activeCategoryId = null
    }
}
