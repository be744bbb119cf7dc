/*
 * Turns the home Apps page's app items into lazy-list content, either as one flat list or as
 * groups by user category or by patch source, along with the fast-scrollbar targets for each
 * layout. The group builders run first, and the emitting functions then add one header item per
 * group, followed by that group's apps unless it is collapsed. Taps, long presses, menus and
 * reordering all read and write one shared HomeAppsSectionState: its multi-select flag and
 * selected packages, the active category or source whose menu is open, and the reorder modes. The
 * scroll targets count one header plus the open group's apps per group, offset by headerCount, so
 * they must be built from the same groups that are emitted.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.manager.HomeAppCategory
import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.DragHandle
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.ExpandChevron
import app.landadex.manager.ui.screen.shared.ScrollTarget
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid
import app.landadex.manager.ui.viewmodel.HomeAppSourceGroup
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Search_off
import com.composables.icons.materialsymbols.rounded.Visibility
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * The user's categories with their apps, then the uncategorized apps. While searching or filtering,
 * groups left empty are dropped and every group shows open.
 */
fun buildHomeCategoryGroups(
    apps: List<HomeAppItem>,
    categoryState: HomeAppCategoryState,
    uncategorizedName: String,
    hasQueryOrFilter: Boolean,
): List<HomeCategoryGroup> {
    // The assignments map a package name to a category id, so each app joins the category whose id
    // its package maps to and appears in at most one category group.
    val assigned = categoryState.assignments
    // Groups follow the order of categoryState.categories. A stored collapse is ignored while
    // searching or filtering, so matching apps are never hidden inside a closed group.
    val groups = categoryState.categories.map { category ->
        HomeCategoryGroup(
            id = category.id,
            title = category.name,
            items = apps.filter { assigned[it.packageName] == category.id },
            collapsed = category.collapsed && !hasQueryOrFilter,
            collapsible = true,
            editable = true,
        )
    }
    val uncategorized = apps.filter { assigned[it.packageName] == null }
    // The uncategorized group always comes last and only exists when it has apps. Its null id and
    // editable = false mean a long press on its header shows a message instead of a menu.
    val all = groups + listOfNotNull(
        HomeCategoryGroup(
            id = null,
            title = uncategorizedName,
            items = uncategorized,
            collapsed = categoryState.uncategorizedCollapsed && !hasQueryOrFilter,
            collapsible = true,
            editable = false,
        ).takeIf { uncategorized.isNotEmpty() },
    )
    // Without a query or filter, empty user categories stay so they can still be seen and edited;
    // with one, they are dropped. For example, categories A (2 matches) and B (0 matches) under a
    // search leave only A, plus uncategorized if it has matches.
    return if (hasQueryOrFilter) all.filter { it.items.isNotEmpty() } else all
}

/**
 * One group per source offering the apps, in the source's order of its apps, then the apps no
 * enabled source offers. Groups without apps are dropped.
 */
fun buildHomeSourceGroups(
    apps: List<HomeAppItem>,
    sourceGroups: List<HomeAppSourceGroup>,
    uncategorizedName: String,
    uncategorizedCollapsed: Boolean,
    hasQueryOrFilter: Boolean,
): List<HomeCategoryGroup> {
    // Collects the ids of apps placed in any source group, filled in while the groups are built,
    // so the leftover group below gets only the apps no group took.
    val offered = HashSet<String>()
    val groups = sourceGroups.mapNotNull { group ->
        val order = group.packageOrder.withIndex().associate { it.value to it.index }
        val items = apps.filter { it.packageName in group.packageNames }
            .sortedBy { order[it.id] ?: Int.MAX_VALUE }
        // A source with no matching apps gives no group, whether or not a search or filter is
        // active, unlike user categories.
        if (items.isEmpty()) return@mapNotNull null
        // An app offered by two sources shows in both groups; recording it here only keeps it out
        // of the leftover group.
        items.mapTo(offered) { it.id }
        HomeCategoryGroup(
            id = null,
            sourceUid = group.uid,
            sourceAvatarUrl = group.avatarUrl,
            sourceFallbackAvatarUrl = group.fallbackAvatarUrl,
            sourceIsDefault = group.isDefault,
            title = group.name,
            items = items,
            collapsed = group.collapsed && !hasQueryOrFilter,
            collapsible = group.collapsible,
            editable = false,
        )
    }
    // Apps placed in no source group end up in a trailing group under uncategorizedName, added
    // only when non-empty and collapsible with its own stored collapse.
    val rest = apps.filterNot { it.id in offered }
    return groups + listOfNotNull(
        HomeCategoryGroup(
            id = null,
            title = uncategorizedName,
            items = rest,
            collapsed = uncategorizedCollapsed && !hasQueryOrFilter,
            collapsible = true,
            editable = false,
        ).takeIf { rest.isNotEmpty() },
    )
}

// The scrollbar's label for an app: the first letter of its name.
private fun scrollLabel(item: HomeAppItem): String =
    item.displayName.firstOrNull()?.uppercase() ?: "#"

/** Scrollbar targets of a flat list: the first app of each initial, after [headerCount] leading items. */
fun buildFlatHomeScrollTargets(apps: List<HomeAppItem>, headerCount: Int = 0): List<ScrollTarget> =
    apps.withIndex()
        .distinctBy { scrollLabel(it.value) }
        .map { ScrollTarget(it.index + headerCount, scrollLabel(it.value)) }

/** Scrollbar targets of a grouped list: each group's header, labelled with its title's initial. */
fun buildGroupedHomeScrollTargets(groups: List<HomeCategoryGroup>, headerCount: Int = 0): List<ScrollTarget> {
    // Each group takes one row for its header plus its apps when open. With headerCount 2 and
    // groups [collapsed with 5, open with 3, open with 1], the targets land at 2, 3 and 7.
    var index = headerCount
    return groups.map { group ->
        ScrollTarget(index, group.title.firstOrNull()?.uppercase() ?: "#").also {
            index += 1 + if (group.collapsed) 0 else group.items.size
        }
    }
}

/** What a tap on an app card does: toggle it while selecting, open it otherwise. */
private fun tapApp(state: HomeAppsSectionState, actions: HomeAppActions, item: HomeAppItem) {
    // While selecting, a tap toggles the app. Deselecting the last selected app leaves
    // multi-select mode, so the mode is never left on with nothing selected.
    if (state.isMultiSelectMode) {
        state.selectedPackages.toggle(item.id)
        if (state.selectedPackages.isEmpty()) state.exitMultiSelect()
    } else {
        actions.onAppClick(item)
    }
}

/** Starts selecting with [item], or toggles it while selecting. */
private fun selectApp(state: HomeAppsSectionState, item: HomeAppItem) {
    // The mode is switched on before the toggle, so a long press on an already selected app
    // deselects it and may end selection at once.
    state.isMultiSelectMode = true
    state.selectedPackages.toggle(item.id)
    if (state.selectedPackages.isEmpty()) state.exitMultiSelect()
}

@Composable
private fun AppListCard(
    state: HomeAppsSectionState,
    item: HomeAppItem,
    actions: HomeAppActions,
    showGestureHint: Boolean,
    modifier: Modifier = Modifier,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null,
) {
    // Only selected cards attach the state's shared bring-into-view requester, so a request
    // through it scrolls to a selected card. While selecting, every card is read-only.
    val selected = state.selectedPackages.contains(item.id)
    DynamicAppCard(
        modifier = if (selected) modifier.bringIntoViewRequester(state.selectedAppRequester) else modifier,
        item = item,
        onClick = { tapApp(state, actions, item) },
        onHide = { actions.onHideApp(item.packageName) },
        onPatches = { actions.onShowPatches(item) },
        showGestureHint = showGestureHint,
        onGestureHintShown = { actions.onGestureHintShown() },
        onUpdate = { actions.onUpdateApp(item) },
        selected = selected,
        readOnly = state.isMultiSelectMode,
        onSelect = { selectApp(state, item) },
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
    )
}

/**
 * The apps as one list. With [reorderable], each card can be moved up or down from the
 * accessibility actions; [onMoved] tells what moved.
 */
fun LazyListScope.flatAppCards(
    state: HomeAppsSectionState,
    apps: List<HomeAppItem>,
    showGestureHint: Boolean,
    reorderable: Boolean,
    actions: HomeAppActions,
    hapticFeedback: HapticFeedback,
    onboardingState: OnboardingState?,
    movedMessage: String,
    onMoved: (String) -> Unit,
) {
    // Builds the full new id order and passes it to onSaveOrder. A move past either end returns
    // without haptics or saving. For [a, b, c], move(2, -1) gives [a, c, b] and a message with c's
    // name and position "2".
    fun move(index: Int, by: Int) {
        val ids = apps.map { it.id }.toMutableList()
        val target = index + by
        if (target !in ids.indices) return
        ids.add(target, ids.removeAt(index))
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        actions.onSaveOrder(ids)
        // The message is formatted with the moved app's name and its new 1-based position as text.
        onMoved(String.format(movedMessage, apps[index].displayName, (target + 1).toString()))
    }
    // Keys are app ids, so animateItem follows a card when it moves rather than re-keying by
    // position.
    itemsIndexed(apps, key = { _, item -> item.id }) { index, item ->
        val first = index == 0
        AppListCard(
            state = state,
            item = item,
            actions = actions,
            showGestureHint = first && showGestureHint,
            modifier = Modifier
                .animateItem()
                .then(
                    if (first && onboardingState != null) {
                        // Only the first card reports its window bounds, and only when an
                        // onboarding tour state is given.
                        Modifier.onGloballyPositioned { onboardingState.setFirstAppCardBounds(it.boundsInWindow()) }
                    } else {
                        Modifier
                    },
                ),
            onMoveUp = if (reorderable && index > 0) ({ move(index, -1) }) else null,
            onMoveDown = if (reorderable && index < apps.lastIndex) ({ move(index, 1) }) else null,
        )
    }
}

/** The apps being reordered, each with a drag handle. */
fun LazyListScope.reorderableAppCards(
    state: HomeAppsSectionState,
    apps: List<HomeAppItem>,
    reorderState: ReorderableLazyListState,
    hapticFeedback: HapticFeedback,
) {
    // Keys are the app ids, the same keys the reorderable state tracks. Every callback is a no-op
    // and swiping is off, and the whole card acts as the drag handle, buzzing when a drag starts.
    itemsIndexed(apps, key = { _, item -> item.id }) { _, item ->
        ReorderableItem(reorderState, key = item.id) {
            DynamicAppCard(
                item = item,
                onClick = {},
                onHide = {},
                onPatches = {},
                showGestureHint = false,
                onGestureHintShown = {},
                readOnly = true,
                swipeEnabled = false,
                cardModifier = Modifier.draggableHandle(
                    onDragStarted = { hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) },
                ),
            )
        }
    }
}

/** The groups of the apps, each a header followed, unless collapsed, by its apps. */
fun LazyListScope.groupedAppCards(
    state: HomeAppsSectionState,
    groups: List<HomeCategoryGroup>,
    viewMode: HomeAppCategoryViewMode,
    firstVisibleAppId: String?,
    showGestureHint: Boolean,
    actions: HomeAppActions,
    reorderState: ReorderableLazyListState,
    hapticFeedback: HapticFeedback,
    userMessages: UserMessages,
    actionsUnavailableMessage: String,
) {
    for (group in groups) {
        // Header keys are prefixed "header_" and app keys are built as group key, underscore, app
        // id. This way an app listed under two source groups still has distinct list keys.
        val key = selectionKey(group)
        item(key = "header_$key") {
            // A header can only be dragged while category reorder mode is on; otherwise it is a
            // plain item.
            ReorderableItem(reorderState, key = "header_$key", enabled = state.isCategoryReorderMode) {
                GroupHeader(
                    state = state,
                    group = group,
                    viewMode = viewMode,
                    actions = actions,
                    dragHandleModifier = if (state.isCategoryReorderMode) {
                        Modifier.draggableHandle(
                            onDragStarted = { hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress) },
                        )
                    } else {
                        null
                    },
                    onUnavailable = { userMessages.show(actionsUnavailableMessage) },
                )
            }
        }
        // Collapsed groups, and every group in category reorder mode, contribute only their
        // header, so a reorder drags headers alone.
        if (group.collapsed || state.isCategoryReorderMode) continue
        itemsIndexed(group.items, key = { _, item -> "${key}_${item.id}" }) { _, item ->
            AppListCard(
                state = state,
                item = item,
                actions = actions,
                showGestureHint = showGestureHint && item.id == firstVisibleAppId,
                modifier = Modifier.animateItem(),
            )
        }
    }
}

/** A group's header: its icon and title, its app count, its actions and whether it is open. */
@Composable
private fun GroupHeader(
    state: HomeAppsSectionState,
    group: HomeCategoryGroup,
    viewMode: HomeAppCategoryViewMode,
    actions: HomeAppActions,
    dragHandleModifier: Modifier?,
    onUnavailable: () -> Unit,
) {
    val key = selectionKey(group)
    // User categories and source groups have a menu; the uncategorized group has none.
    val hasActions = group.editable || group.sourceUid != null
    // The menu's open state lives in the shared state, not here: a long press sets the active
    // category or source id, and closeCategoryBar clears it.
    val menuOpen = (group.id != null && state.activeCategoryId == group.id) ||
        (group.sourceUid != null && state.activeSourceUid == group.sourceUid)
    val toggle: () -> Unit = {
        when {
            // While selecting, a header selects its whole group.
            state.isMultiSelectMode -> {
                // While selecting, tapping a header replaces the whole selection with that group's
                // apps and records which group was picked.
                state.selectedPackages.setAll(group.items.map { it.id })
                state.pickedGroupKey = key
            }
            // Outside selection, tapping a non-collapsible header does nothing.
            !group.collapsible -> Unit
            // Source groups toggle by source uid. Categories toggle by their id, which is null for
            // the uncategorized group.
            group.sourceUid != null -> actions.onToggleSourceGroupCollapsed(group.sourceUid)
            else -> actions.onToggleCategoryCollapsed(group.id)
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = toggle,
                onLongClick = {
                    when {
                        // Editable categories open the category menu and source groups the source
                        // menu; any other header only shows the "unavailable" message.
                        group.id != null && group.editable -> state.activeCategoryId = group.id
                        group.sourceUid != null -> state.activeSourceUid = group.sourceUid
                        else -> onUnavailable()
                    }
                },
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (group.sourceUid != null) {
            // The source icon shows only when the uid is found among the known sources.
            rememberSourcesByUid()[group.sourceUid]?.let { BundleIcon(it, Modifier.size(28.dp)) }
        }
        Column(Modifier.weight(1f)) {
            Text(
                text = group.title,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.semantics { heading() },
            )
            Text(
                text = pluralStringResource(R.plurals.home_category_app_count, group.items.size, group.items.size.toString()),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        when {
            // In reorder mode the drag handle takes the chevron's place, so both are never shown
            // together.
            dragHandleModifier != null -> DragHandle(dragHandleModifier)
            group.collapsible -> ExpandChevron(!group.collapsed, Modifier.size(20.dp))
        }
        if (hasActions) {
            Box {
                // Dismissing calls closeCategoryBar, and each item below calls it as well before
                // setting its own follow-up state.
                DropdownMenu(expanded = menuOpen, onDismissRequest = state::closeCategoryBar) {
                    if (group.id != null && group.editable) {
                        // Rebuilds the category from the group's fields so the rename request
                        // carries its id, name and collapse state.
                        val category = HomeAppCategory(group.id, group.title, group.collapsed)
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.rename)) },
                            onClick = {
                                state.closeCategoryBar()
                                state.categoryNameRequest = CategoryNameRequest(category)
                            },
                        )
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.delete)) },
                            onClick = {
                                state.closeCategoryBar()
                                state.pendingDeleteCategoryId = group.id
                            },
                        )
                        // A request with no category stands for creating a new one.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.home_category_new_title)) },
                            onClick = {
                                state.closeCategoryBar()
                                state.categoryNameRequest = CategoryNameRequest(null)
                            },
                        )
                    }
                    if (group.sourceUid != null) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.home_source_reorder_apps)) },
                            onClick = {
                                state.closeCategoryBar()
                                state.startSourceReorder(group.sourceUid, group.items.map { it.id })
                            },
                        )
                    }
                    // Offered from every header that has a menu. Multi-select is ended first, so
                    // selection and category reorder mode are never on together.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.home_category_reorder)) },
                        onClick = {
                            state.closeCategoryBar()
                            state.exitMultiSelect()
                            state.isCategoryReorderMode = true
                        },
                    )
                }
            }
        }
    }
}

/**
 * The hidden apps that match the search, a note when nothing matches, and the button that lists
 * every hidden app.
 */
fun LazyListScope.hiddenSearchAndShowHiddenItems(
    hiddenApps: List<HomeAppItem>,
    matchingHiddenApps: List<HomeAppItem>,
    query: String,
    showSearchEmpty: Boolean,
    actions: HomeAppActions,
    onShowHidden: () -> Unit,
    onShowCommunityNotice: () -> Unit,
    keyPrefix: String = "",
) {
    // The hidden header and cards appear only when some hidden app matches. keyPrefix is prepended
    // to every key so this section can be emitted more than once in one list without clashing
    // keys.
    if (matchingHiddenApps.isNotEmpty()) {
        item(key = keyPrefix + "hidden_header") {
            Text(
                text = stringResource(R.string.home_app_hidden_apps_title),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.fillMaxWidth().animateItem().padding(horizontal = 8.dp),
            )
        }
        itemsIndexed(matchingHiddenApps, key = { _, item -> keyPrefix + "hidden_" + item.id }) { _, item ->
            HiddenSearchAppCard(
                modifier = Modifier.animateItem(),
                item = item,
                onUnhide = { actions.onUnhideApp(item.packageName) },
                onClick = { actions.onAppClick(item) },
                onPatches = { actions.onShowPatches(item) },
            )
        }
    }
    // Whether to show the no-results note is decided by the caller from showSearchEmpty, not from
    // the lists given here.
    if (showSearchEmpty) {
        item(key = keyPrefix + "search_empty") {
            EmptyState(
                title = stringResource(R.string.home_no_apps_search_title, query),
                modifier = Modifier.animateItem(),
                icon = MaterialSymbols.Rounded.Search_off,
                subtitle = stringResource(R.string.home_no_apps_search_subtitle),
                action = app.landadex.manager.ui.screen.shared.CardAction(
                    MaterialSymbols.Rounded.Search_off,
                    stringResource(R.string.home_more_apps_title),
                    onShowCommunityNotice,
                ),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
    // The show-hidden button appears only when the query is blank and some app is hidden, and its
    // count is of all hidden apps, not only the matching ones.
    if (hiddenApps.isNotEmpty() && query.isBlank()) {
        item(key = keyPrefix + "show_hidden") {
            Box(Modifier.fillMaxWidth().animateItem(), contentAlignment = Alignment.Center) {
                TextButton(onClick = onShowHidden) {
                    Icon(MaterialSymbols.Rounded.Visibility, contentDescription = null, modifier = Modifier.size(18.dp))
                    Text(
                        pluralStringResource(R.plurals.home_app_show_hidden_count, hiddenApps.size, hiddenApps.size.toString()),
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
            }
        }
    }
}

/** The bounds of the first app card, for the tour. */
fun OnboardingState.setFirstAppCardBounds(bounds: Rect) {
    // Stored on the onboarding state for the tour to read.
    firstAppCardBounds = bounds
}
