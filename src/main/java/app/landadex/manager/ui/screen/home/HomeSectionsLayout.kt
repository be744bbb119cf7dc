/*
 * Renders the home page, where SectionsLayout builds a pinned header with search and a footer dock
 * around MainAppsSection. MainAppsSection filters the visible and hidden apps by query and filter
 * mode. It groups them by source or custom category when a grouped view is on, and lays everything
 * out in one LazyColumn. HomeAppsSectionState holds the shared state: selection, local app and
 * group orders for the reorder modes, the loading flag and the list state. The drag callbacks
 * write their moves back into that state through moveReorderOrder and moveCategoryGroup.
 * MainAppsSection publishes its footer content into a HomeFooterBarHost created by SectionsLayout,
 * so the dock and the header read whatever the section last published. The pure helpers at the end
 * pick the selected group, match searches, apply reorder moves and map list indices to group
 * headers.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.CardAction
import app.landadex.manager.ui.screen.shared.CrossfadeText
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.FloatingBarsRegion
import app.landadex.manager.ui.screen.shared.ListContentPadding
import app.landadex.manager.ui.screen.shared.ListScrollbar
import app.landadex.manager.ui.screen.shared.PageInsets
import app.landadex.manager.ui.screen.shared.PinnedHeaderPage
import app.landadex.manager.ui.screen.shared.ProvideBringIntoViewInsets
import app.landadex.manager.ui.screen.shared.ScrollToTopButton
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.SearchFieldState
import app.landadex.manager.ui.screen.shared.SelectionState
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.isLandscape
import app.landadex.manager.ui.screen.shared.itemSpacing
import app.landadex.manager.ui.screen.shared.rememberOpenCommunityPatches
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.screen.shared.rememberWindowSize
import app.landadex.manager.util.KnownApps
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Filter_list
import com.composables.icons.materialsymbols.rounded.Filter_list_off
import com.composables.icons.materialsymbols.rounded.Folder_code
import com.composables.icons.materialsymbols.rounded.Inbox
import com.composables.icons.materialsymbols.rounded.Visibility
import com.composables.icons.materialsymbols.rounded.Visibility_off
import org.koin.compose.koinInject
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Body of the home list. It derives the filtered, grouped and reorder-ordered lists from ui and
 * state, and keeps state in step through keyed effects. It then shows either an empty state or the
 * LazyColumn with its fade, scrollbar and scroll-to-top overlays. The optional header lambda
 * becomes the first list item, so every list-index calculation below subtracts headerCount.
 */
@Composable
private fun MainAppsSection(
    ui: HomeAppListUi,
    actions: HomeAppActions,
    state: HomeAppsSectionState,
    searchState: SearchFieldState,
    onOpenSources: () -> Unit,
    onHideMoreAppsCard: () -> Unit,
    footerBarHost: HomeFooterBarHost,
    insets: PageInsets,
    modifier: Modifier = Modifier,
    minBottomPadding: Dp = 0.dp,
    itemSpacing: Dp = 16.dp,
    onboardingState: OnboardingState? = null,
    showBottomFade: Boolean = true,
    header: (@Composable () -> Unit)? = null,
    extraBottomPadding: () -> Dp = { 0.dp },
) {
    val visibleApps = ui.visible
    val hiddenApps = ui.hidden
    val query = searchState.query
    val filterMode = ui.filterMode
    // Clearing a filter means setting the mode back to ALL, not removing it.
    val clearFilter: () -> Unit = { actions.onFilterModeChange(HomeAppFilterMode.ALL) }
    val hasActiveFilter = filterMode.isActive
    // A whitespace-only query counts as blank, so it neither filters nor hides the more-apps card.
    val hasQueryOrFilter = query.isNotBlank() || hasActiveFilter
    val viewMode = ui.categoryViewMode
    // Both SOURCES and CUSTOM render grouped cards; only ALL_APPS is flat.
    val grouped = viewMode != HomeAppCategoryViewMode.ALL_APPS
    val categoriesActive = viewMode == HomeAppCategoryViewMode.CUSTOM
    val selection = state.selectedPackages
    val hapticFeedback = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val sourcesActive = viewMode == HomeAppCategoryViewMode.SOURCES
    // The bottom inset never drops below minBottomPadding; for example, insets.bottom of 12.dp
    // with minBottomPadding of 80.dp gives 80.dp.
    val bottomInset = maxOf(insets.bottom, minBottomPadding)
    val topSpacing = insets.top + Defaults.spaceMedium

    // Runs on the first composition and again on every view-mode change, so state is told of each
    // switch between flat, source and category views.
    LaunchedEffect(viewMode) {
        state.clearAppSelectionForModeChange()
    }
    // Pushes each new category list into state so its category-dependent data follows the
    // repository.
    LaunchedEffect(ui.categoryState.categories) {
        state.syncCategories(ui.categoryState.categories)
    }
    // Selection is trimmed to ids that are still visible, but only when something is selected; the
    // order sync below runs on every change of the visible list.
    LaunchedEffect(visibleApps) {
        if (selection.isNotEmpty()) state.retainSelection(visibleApps.map { it.id })
        // Keeps the local order, used once reordering starts, in step with the apps.
        syncHomeAppOrder(visibleApps, selection, state)
    }
    // The loading state is only true while installed apps are loading and both lists are still
    // empty. Once any visible or hidden app is known, the real list renders even if loading
    // continues.
    LaunchedEffect(ui.installedAppsLoading, visibleApps.size, hiddenApps.size) {
        state.isLoading = ui.installedAppsLoading && visibleApps.isEmpty() && hiddenApps.isEmpty()
    }
    // Remembered so the same gradient list is reused across recompositions of the placeholder
    // cards.
    val shimmerGradients = remember { KnownApps.defaultShimmerGradients }
    val userMessages = koinInject<UserMessages>()
    val categoryActionsUnavailableMessage = stringResource(R.string.home_category_actions_unavailable)

    HomeAppsSectionDialogs(state, ui, actions)

    // An app must pass both the filter mode and the search to stay; the list is recomputed only
    // when one of the three keys changes.
    val filteredVisibleApps = remember(visibleApps, query, filterMode) {
        visibleApps.filter { filterMode.matches(it) && it.matchesSearch(query) }
    }
    // Hidden apps are searched only for a non-blank query; with a blank query no hidden app is
    // listed, even when a filter is active.
    val filteredHiddenApps = remember(hiddenApps, query, filterMode) {
        if (query.isBlank()) {
            emptyList()
        } else {
            hiddenApps.filter { filterMode.matches(it) && it.matchesSearch(query) }
        }
    }
    val uncategorizedGroupName = stringResource(R.string.home_category_uncategorized)
    // Category groups are built only in CUSTOM mode. hasQueryOrFilter is a key because the
    // grouping receives it, so results change between searching and browsing.
    val categoryGroups = remember(
        categoriesActive,
        filteredVisibleApps,
        ui.categoryState,
        hasQueryOrFilter,
        uncategorizedGroupName,
    ) {
        if (categoriesActive) {
            buildHomeCategoryGroups(
                filteredVisibleApps,
                ui.categoryState,
                uncategorizedGroupName,
                hasQueryOrFilter,
            )
        } else {
            emptyList()
        }
    }
    // Source groups are built only in SOURCES mode, and are rebuilt when the collapsed flag of the
    // uncategorized group changes.
    val sourceGroups = remember(
        sourcesActive,
        filteredVisibleApps,
        ui.sourceGroups,
        ui.categoryState.uncategorizedCollapsed,
        hasQueryOrFilter,
        uncategorizedGroupName,
    ) {
        if (sourcesActive) {
            buildHomeSourceGroups(
                filteredVisibleApps,
                ui.sourceGroups,
                uncategorizedGroupName,
                ui.categoryState.uncategorizedCollapsed,
                hasQueryOrFilter,
            )
        } else {
            emptyList()
        }
    }
    // The local order of source headers is synced from ui only while source headers are being
    // reordered.
    LaunchedEffect(ui.sourceGroups, state.isCategoryReorderMode, sourcesActive) {
        if (state.isCategoryReorderMode && sourcesActive) state.syncSourceGroupOrder(ui.sourceGroups)
    }
    // While reordering source headers, follow the local order; groups missing from it keep their place at the end.
    val orderedSources = remember(sourceGroups, state.localSourceGroupOrder, state.isCategoryReorderMode, sourcesActive) {
        if (state.isCategoryReorderMode && sourcesActive) {
            val byUid = sourceGroups.mapNotNull { g -> g.sourceUid?.let { it to g } }.toMap()
            // Example: groups A, B and C (C without a UID) with a local order of B, X, A give B,
            // A, C. X has no matching group and is dropped, and groups without a UID always go
            // last.
            val ordered = state.localSourceGroupOrder.mapNotNull { byUid[it] }
            val placed = ordered.mapNotNull { it.sourceUid }.toSet()
            ordered + sourceGroups.filter { it.sourceUid == null || it.sourceUid !in placed }
        } else {
            sourceGroups
        }
    }
    // The category order is synced while reordering in any mode other than SOURCES.
    LaunchedEffect(ui.categoryState.categories, state.isCategoryReorderMode, sourcesActive) {
        if (state.isCategoryReorderMode && !sourcesActive) state.syncCategoryOrder(ui.categoryState.categories)
    }
    // Same for custom categories.
    val orderedCategories = remember(categoryGroups, state.localCategoryOrder, state.isCategoryReorderMode, sourcesActive) {
        if (state.isCategoryReorderMode && !sourcesActive) {
            // Groups with a null id cannot appear in the local order, so they are always appended
            // after the ordered ones.
            val byId = categoryGroups.mapNotNull { g -> g.id?.let { it to g } }.toMap()
            val ordered = state.localCategoryOrder.mapNotNull { byId[it] }
            val placed = ordered.mapNotNull { it.id }.toSet()
            ordered + categoryGroups.filter { it.id == null || it.id !in placed }
        } else {
            categoryGroups
        }
    }
    // Reports every rebuilt source group list to state, including the empty list outside SOURCES
    // mode.
    LaunchedEffect(sourceGroups) {
        state.onSourceGroupsChanged(sourceGroups)
    }
    // Fully expanded groups over all visible apps, used to find the group holding the selection.
    val hasSelection = selection.isNotEmpty()
    // Built from the unfiltered visible apps, with the uncategorized group forced open, so the
    // group holding the selection is found even when search or collapsing hides some of its apps.
    // Nothing is built while the selection is empty.
    val selectionGroups = remember(viewMode, hasSelection, visibleApps, ui.categoryState, ui.sourceGroups, uncategorizedGroupName) {
        if (!hasSelection) {
            emptyList()
        } else {
            when (viewMode) {
                HomeAppCategoryViewMode.SOURCES ->
                    buildHomeSourceGroups(visibleApps, ui.sourceGroups, uncategorizedGroupName, false, true)
                HomeAppCategoryViewMode.CUSTOM ->
                    buildHomeCategoryGroups(
                        visibleApps,
                        ui.categoryState.copy(uncategorizedCollapsed = false),
                        uncategorizedGroupName,
                        true,
                    )
                HomeAppCategoryViewMode.ALL_APPS -> emptyList()
            }
        }
    }
    // The per-group id sets are built once per group list. derivedStateOf then re-runs
    // findSelectedGroup only when the snapshot state it reads changes, such as the selection keys.
    val selectedGroup by remember(selectionGroups) {
        val groupsWithIds = selectionGroups.map { group -> group to group.items.mapTo(HashSet()) { it.id } }
        derivedStateOf { findSelectedGroup(selection, groupsWithIds, state) }
    }
    val listState = state.listState
    // The header occupies list index 0 when present. Drag indices are therefore shifted: with a
    // header, dragging list item 3 to item 1 moves reorder entries 2 to 0.
    val headerCount = if (header != null) 1 else 0
    val appReorderState = rememberReorderableLazyListState(listState) { from, to ->
        moveReorderOrder(state, from.index - headerCount, to.index - headerCount)
    }
    // Both drag ends must land on a movable group header; a drag touching an app row, a source
    // without a UID or a non-editable category is ignored.
    val categoryReorderState = rememberReorderableLazyListState(listState) { from, to ->
        val fromGroup = headerGroupAtListIndex(from.index, headerCount, viewMode, orderedSources, orderedCategories)
        val toGroup = headerGroupAtListIndex(to.index, headerCount, viewMode, orderedSources, orderedCategories)
        if (fromGroup != null && toGroup != null) {
            state.moveCategoryGroup(viewMode, fromGroup, toGroup)
        }
    }
    // Remembered per state so the same connection instance stays attached to the list across
    // recompositions.
    val pullToRefreshGuard = remember(state) {
        object : NestedScrollConnection {
            // Swallow leftover scroll while editing so an outer pull-to-refresh can't start.
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                if (state.isEditing) available else Offset.Zero
        }
    }

    // Lookup from id to app; with duplicate ids, associateBy keeps the last item.
    val appsByPackage = remember(visibleApps) {
        visibleApps.associateBy(HomeAppItem::id)
    }
    // Entries in the local order that no longer have a visible app are dropped.
    val reorderOrderedApps = remember(state.localOrder, appsByPackage) {
        state.localOrder.mapNotNull { appsByPackage[it] }
    }
    // Reorder-mode list: the scoped source order when set, else the local order limited to the reorder scope.
    val reorderList = remember(reorderOrderedApps, state.reorderScopePackages, state.scopedSourceOrder, appsByPackage) {
        val scoped = state.scopedSourceOrder
        if (scoped != null) {
            scoped.mapNotNull { appsByPackage[it] }
        } else {
            state.reorderScopePackages?.let { scope ->
                reorderOrderedApps.filter { it.id in scope }
            } ?: reorderOrderedApps
        }
    }
    // The groups in their displayed order; grouped rendering and grouped scrollbar targets both
    // use this list, so they cannot disagree.
    val listOrderedForNav = remember(viewMode, orderedSources, orderedCategories) {
        when (viewMode) {
            HomeAppCategoryViewMode.SOURCES -> orderedSources
            HomeAppCategoryViewMode.CUSTOM -> orderedCategories
            HomeAppCategoryViewMode.ALL_APPS -> emptyList()
        }
    }
    // Scrollbar labels only make sense for name-sorted lists outside source grouping and reordering.
    val showScrollbarLabels = (ui.sortMode == HomeAppSortMode.NAME_ASC || ui.sortMode == HomeAppSortMode.NAME_DESC) &&
        viewMode != HomeAppCategoryViewMode.SOURCES &&
        !state.isReorderMode &&
        !state.isCategoryReorderMode
    // No targets while labels are hidden or while the loading placeholders are shown. Grouped and
    // flat views use different builders, both offset by headerCount.
    val scrollTargets = remember(
        showScrollbarLabels,
        state.isLoading,
        visibleApps.isEmpty(),
        grouped,
        filteredVisibleApps,
        listOrderedForNav,
        headerCount,
    ) {
        when {
            !showScrollbarLabels -> emptyList()
            state.isLoading && visibleApps.isEmpty() -> emptyList()
            grouped -> buildGroupedHomeScrollTargets(listOrderedForNav, headerCount)
            else -> buildFlatHomeScrollTargets(filteredVisibleApps, headerCount)
        }
    }
    // Saved across configuration changes. It becomes true on the first scroll of any kind and is
    // never reset here.
    var userScrolled by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            if (scrolling) userScrolled = true
        }
    }
    val visibleAppIds = remember(visibleApps) { visibleApps.map(HomeAppItem::id) }
    // Until the user has scrolled, each change in the visible id list jumps back to the top,
    // except while editing.
    LaunchedEffect(visibleAppIds, userScrolled) {
        if (!userScrolled && !state.isEditing) listState.scrollToItem(0)
    }
    // Entering reorder mode scrolls to the first reorderable card, just past the header, when
    // there is at least one card.
    LaunchedEffect(state.isReorderMode) {
        if (state.isReorderMode && reorderList.isNotEmpty()) listState.scrollToItem(headerCount)
    }
    // Text read by the live-region Spacer below; flat-mode moves set it through the callback of
    // flatAppCards.
    var appMovedAnnouncement by remember { mutableStateOf("") }
    val accessibilityAppMovedMessage = stringResource(R.string.accessibility_app_moved_announcement)

    // Example: when loading has finished with no visible apps and four hidden ones, allAppsHidden
    // is true and noApps is false. Either case swaps the whole list for an empty state.
    val noApps = !state.isLoading && visibleApps.isEmpty() && hiddenApps.isEmpty()
    val allAppsHidden = !state.isLoading && visibleApps.isEmpty() && hiddenApps.isNotEmpty()
    val mainPageEmpty = noApps || allAppsHidden
    // noResults needs both filtered lists empty, so a search that only finds hidden apps still
    // counts as having results.
    val noResults = !state.isLoading && visibleApps.isNotEmpty() && filteredVisibleApps.isEmpty() && filteredHiddenApps.isEmpty()
    val showFilteredEmpty = noResults && hasActiveFilter
    // The search-empty message is shown only when no filter is active; with a filter, the filter
    // empty state is shown instead.
    val showSearchEmpty = noResults && !hasActiveFilter && query.isNotBlank()
    // The more-apps card only appears when ui allows it and the user is not searching, filtering
    // or editing.
    val showMoreAppsCard = ui.showMoreAppsCard && !hasQueryOrFilter && !state.isEditing
    val onShowCommunityNoticeClick = rememberOpenCommunityPatches { state.showCommunityNotice = true }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // A zero-size node marked as a polite live region. Changing appMovedAnnouncement changes
        // its description, which accessibility services then announce.
        Spacer(
            modifier = Modifier.semantics {
                liveRegion = LiveRegionMode.Polite
                contentDescription = appMovedAnnouncement
            },
        )

        // Animate between the empty state and the populated list so it fades in
        // rather than popping when the user hides the last app (or shows one).
        AnimatedContent(
            targetState = mainPageEmpty,
            transitionSpec = Animations.fadeCrossfade(300),
            label = "home_empty_state",
        ) { isEmpty ->
            if (isEmpty) {
                // The empty state still shows the greeting header above the message, in a plain
                // Column instead of the list.
                Column(
                    modifier = Modifier.padding(top = topSpacing),
                    verticalArrangement = Arrangement.spacedBy(itemSpacing),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    header?.invoke()
                    if (allAppsHidden) {
                        // Every app is hidden: offer to show them again.
                        EmptyState(
                            title = stringResource(R.string.home_all_apps_hidden_title),
                            icon = MaterialSymbols.Rounded.Visibility_off,
                            subtitle = stringResource(R.string.home_all_apps_hidden_subtitle),
                            action = CardAction(
                                MaterialSymbols.Rounded.Visibility,
                                pluralStringResource(
                                    R.plurals.home_app_show_hidden_count,
                                    hiddenApps.size,
                                    hiddenApps.size.toString(),
                                ),
                                { state.showHiddenAppsDialog = true },
                            ),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        // No apps at all
                        EmptyState(
                            title = stringResource(R.string.home_no_apps_title),
                            icon = MaterialSymbols.Rounded.Inbox,
                            subtitle = stringResource(
                                R.string.home_no_apps_subtitle,
                                stringResource(R.string.sources_management_title),
                            ),
                            action = CardAction(
                                MaterialSymbols.Rounded.Folder_code,
                                stringResource(R.string.sources_management_title),
                                { onOpenSources() },
                            ),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            } else {
                // The inner Box stacks the list, the fade, the scrollbar and the scroll-to-top
                // button; the footer content is built beside it.
                Box(modifier = Modifier.fillMaxSize()) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Keep one item gap above the bottom bar when there is one.
                        val footerClearance by animateDpAsState(
                            targetValue = if (bottomInset > 0.dp) bottomInset + itemSpacing else 0.dp,
                            animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
                            label = "footerClearance",
                        )
                        // In multi-select mode the selected app is brought into view again each
                        // time the clearance changes, so it stays in the area left above the
                        // bottom padding.
                        LaunchedEffect(
                            state.isMultiSelectMode,
                            state.selectedAppRequester,
                            footerClearance,
                        ) {
                            if (state.isMultiSelectMode) state.selectedAppRequester.bringIntoView()
                        }
                        // Keyed on the identity of the extraBottomPadding lambda, so passing a new
                        // lambda instance rebuilds the padding.
                        val listContentPadding = remember(insets, extraBottomPadding, footerClearance) {
                            ListContentPadding(
                                insets.horizontal,
                                topSpacing,
                                footerClearance,
                                extraBottomPadding,
                            )
                        }

                        // Bring-into-view requests use the same top spacing and bottom clearance
                        // as the list padding, so focused items stop where the padding ends.
                        ProvideBringIntoViewInsets(topSpacing, footerClearance, extraBottomPadding) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .nestedScroll(pullToRefreshGuard),
                                state = listState,
                                contentPadding = listContentPadding,
                                verticalArrangement = Arrangement.spacedBy(itemSpacing),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Inline so the header & cards share one scroll container; headers
                                // scroll away instead of pinning above a separate inner list.
                                if (header != null) {
                                    item(key = "header") { header() }
                                }
                                if (state.isLoading && visibleApps.isEmpty()) {
                                    // Three placeholder cards whose gradients cycle by modulo;
                                    // with two gradients the cards get gradients 0, 1 and 0.
                                    items(count = 3, key = { index -> "placeholder_$index" }) { index ->
                                        AppLoadingCard(
                                            shimmerGradients[index % shimmerGradients.size],
                                            Modifier.animateItem(),
                                        )
                                    }
                                } else if (state.isReorderMode) {
                                    // Reorder mode replaces every other item type, leaving only
                                    // the header and the draggable cards.
                                    reorderableAppCards(
                                        state,
                                        reorderList,
                                        appReorderState,
                                        hapticFeedback,
                                    )
                                } else if (grouped) {
                                    // The first filtered app is passed on by id, or as null when
                                    // the filter leaves nothing.
                                    val firstVisibleAppPackage = filteredVisibleApps.firstOrNull()?.id

                                    groupedAppCards(
                                        state,
                                        listOrderedForNav,
                                        viewMode,
                                        firstVisibleAppPackage,
                                        ui.showGestureHint,
                                        actions,
                                        categoryReorderState,
                                        hapticFeedback,
                                        userMessages,
                                        categoryActionsUnavailableMessage,
                                    )
                                    // The "category_" prefix keeps these item keys distinct from
                                    // the keys the flat branch uses for the same items.
                                    filterEmptyState(showFilteredEmpty, filterMode, clearFilter, "category_")
                                    moreAppsCard(showMoreAppsCard, onShowCommunityNoticeClick, onHideMoreAppsCard, "category_")
                                    hiddenSearchAndShowHiddenItems(
                                        hiddenApps,
                                        filteredHiddenApps,
                                        query,
                                        showSearchEmpty,
                                        actions,
                                        { state.showHiddenAppsDialog = true },
                                        onShowCommunityNoticeClick,
                                        "category_",
                                    )
                                } else {
                                    // The fourth argument is true only when there is no query, no
                                    // active filter and no multi-select.
                                    flatAppCards(
                                        state,
                                        filteredVisibleApps,
                                        ui.showGestureHint,
                                        !(hasQueryOrFilter || state.isMultiSelectMode),
                                        actions,
                                        hapticFeedback,
                                        onboardingState,
                                        accessibilityAppMovedMessage,
                                    ) { moved ->
                                        appMovedAnnouncement = moved
                                    }
                                    // The flat branch uses no key prefix, unlike the grouped
                                    // branch above.
                                    filterEmptyState(showFilteredEmpty, filterMode, clearFilter)
                                    moreAppsCard(showMoreAppsCard, onShowCommunityNoticeClick, onHideMoreAppsCard)
                                    hiddenSearchAndShowHiddenItems(
                                        hiddenApps,
                                        filteredHiddenApps,
                                        query,
                                        showSearchEmpty,
                                        actions,
                                        { state.showHiddenAppsDialog = true },
                                        onShowCommunityNoticeClick,
                                    )
                                }
                            }
                        }

                        // Fade the bottom edge into the background while the list can still scroll down.
                        val canScrollForward by remember(listState) {
                            // Derived so this composable reacts only when the boolean flips, not
                            // on every scroll offset.
                            derivedStateOf { listState.canScrollForward }
                        }
                        // The fade shows fully while there is more list below, and fades out over
                        // 150 ms at the end.
                        val bottomFadeAlpha by animateFloatAsState(
                            targetValue = if (canScrollForward) 1f else 0f,
                            animationSpec = tween(durationMillis = 150),
                            label = "fade_bottom_alpha",
                        )

                        if (showBottomFade) {
                            val background = MaterialTheme.colorScheme.background
                            // The fade is a fixed 8.dp band at the bottom edge, converted to
                            // pixels for drawing.
                            val fadeHeight = with(LocalDensity.current) { 8.dp.toPx() }
                            Box(
                                Modifier
                                    .matchParentSize()
                                    .drawWithContent {
                                        drawContent()
                                        // Nothing is drawn once the alpha reaches zero; the
                                        // content itself is always drawn first.
                                        if (bottomFadeAlpha > 0f) {
                                            drawRect(
                                                brush = Brush.verticalGradient(
                                                    listOf(Color.Transparent, background),
                                                    startY = size.height - fadeHeight,
                                                    endY = size.height,
                                                ),
                                                topLeft = Offset(0f, size.height - fadeHeight),
                                                size = Size(size.width, fadeHeight),
                                                alpha = bottomFadeAlpha,
                                            )
                                        }
                                    },
                            )
                        }

                        // Labels and jump targets come from scrollTargets, which is empty whenever
                        // labels are off.
                        ListScrollbar(
                            listState,
                            Modifier.padding(insets.scrollbarPadding(bottomInset)),
                            scrollTargets,
                            showScrollbarLabels,
                        )
                        ScrollToTopButton(
                            listState,
                            bottomInset = bottomInset,
                        )
                    }
                    // Footer content is rebuilt on every composition of this branch. SideEffect
                    // publishes it only after a successful composition, so the host never sees
                    // content from a discarded one.
                    val footerContent = HomeFooterBarContent(
                        state,
                        ui,
                        actions,
                        searchState,
                        filteredVisibleApps,
                        reorderList,
                        reorderOrderedApps,
                        appsByPackage,
                        selectedGroup,
                        orderedSources,
                        categoriesActive,
                        sourcesActive,
                        listState,
                        headerCount,
                        scope,
                    )
                    SideEffect {
                        footerBarHost.content = footerContent
                    }
                    // When this branch leaves composition, for example after the list becomes
                    // empty, the host is cleared so the dock does not keep showing stale content.
                    DisposableEffect(footerBarHost) {
                        onDispose { footerBarHost.content = null }
                    }
                }
            }
        }
    }
}

/** Home page: pinned header with search, the apps section, and the footer bar dock. */
@Composable
fun SectionsLayout(
    ui: HomeAppListUi,
    actions: HomeAppActions,
    chromeActions: HomeChromeActions,
    greeting: String?,
    state: HomeAppsSectionState,
    bottomPadding: Dp,
    alerts: HomeAlerts,
    extraBottomPadding: () -> Dp = { 0.dp },
    chromeFade: FloatingBarsRegion? = null,
    onboardingState: OnboardingState? = null,
    onScroll: (Dp) -> Unit = {},
) {
    // The window size only sets the item spacing passed to the section.
    val windowSize = rememberWindowSize()
    val searchFieldState = rememberSearchFieldState()
    SearchFieldBackHandler(searchFieldState)
    // One host per page, shared by the header, the footer dock and MainAppsSection, which fills
    // it.
    val bottomBarHost = remember { HomeFooterBarHost() }

    // Close the list options menu once editing starts.
    LaunchedEffect(state.isEditing) {
        if (state.isEditing) state.isListOptionsOpen = false
    }

    // An empty greeting is treated like null, so no header item is added to the list.
    val greetingText = greeting?.takeIf { it.isNotEmpty() }
    val greetingHeader: (@Composable () -> Unit)? = if (greetingText != null) {
        { GreetingSection(greetingText, onCycle = { chromeActions.onRefreshGreeting() }) }
    } else {
        null
    }
    // The list state is passed as the scrollable so the pinned header can follow the list's
    // scrolling; the resulting insets go to the content.
    PinnedHeaderPage(
        header = {
            HomeHeader(
                ui,
                searchFieldState,
                alerts,
                !state.isEditing,
                state.isListOptionsOpen,
                { state.isListOptionsOpen = !state.isListOptionsOpen },
                { chromeActions.onOtherAppsClick() },
                bottomBarHost.content?.let { listReorder(it) },
                onboardingState,
            )
        },
        scrollable = state.listState,
        bottomBar = {
            HomeFooterBarDock(bottomBarHost, Modifier.fillMaxWidth())
        },
        onHeaderHeight = onScroll,
        bottomBerth = chromeFade,
    ) { insets ->
        MainAppsSection(
            ui = ui,
            actions = actions,
            state = state,
            searchState = searchFieldState,
            onOpenSources = { chromeActions.onOpenSources() },
            onHideMoreAppsCard = { chromeActions.onHideMoreAppsCard() },
            footerBarHost = bottomBarHost,
            insets = insets,
            minBottomPadding = bottomPadding,
            itemSpacing = windowSize.itemSpacing,
            onboardingState = onboardingState,
            showBottomFade = !isLandscape(),
            header = greetingHeader,
            extraBottomPadding = extraBottomPadding,
        )
    }
}

/** Centered greeting line shown above the apps list. */
@Composable
private fun GreetingSection(text: String, modifier: Modifier = Modifier, onCycle: (() -> Unit)? = null) {
    // Expose refresh as an accessibility action when one is offered.
    val greetingRefreshLabel = stringResource(R.string.refresh)
    // The custom action calls onCycle and returns true to report the action as handled; without
    // onCycle no semantics are added.
    val greetingAccess = if (onCycle != null)
        Modifier.semantics { customActions = listOf(CustomAccessibilityAction(greetingRefreshLabel) { onCycle(); true }) }
    else Modifier
    Box(modifier.then(greetingAccess), contentAlignment = Alignment.Center) {
        CrossfadeText(
            targetText = text,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground, // high-contrast, heavier weight
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            transitionSpec = Animations.slideUpContentTransitionSpec,
            label = "greeting_transition",
        )
    }
}

/** Stable key for a source or category group. */
fun selectionKey(group: HomeCategoryGroup): String = when {
    // A source UID wins over a category id; a group with neither becomes "uncategorized". For
    // example, sourceUid 7 gives "source_7".
    group.sourceUid != null -> "source_${group.sourceUid}"
    group.id != null -> "category_${group.id}"
    else -> "uncategorized"
}

/**
 * The group holding every selected app, or null when nothing is selected or the selection
 * spans groups. The previously picked group wins when it still holds the whole selection.
 */
private fun findSelectedGroup(
    selection: SelectionState,
    groupsWithIds: List<Pair<HomeCategoryGroup, HashSet<String>>>,
    state: HomeAppsSectionState,
): HomeCategoryGroup? {
    // Returns null at once when nothing is selected, so every other path has at least one selected
    // key.
    val selectionKeys = selection.keys
    if (selectionKeys.isEmpty()) return null

    // A group qualifies only if it holds every selected key; a selection spread over two groups
    // matches none and yields null.
    val matchingGroups = groupsWithIds.filter { (_, itemIds) -> itemIds.containsAll(selectionKeys) }
    // Example: with the selection a and b, G1 holding a, b and c, and G2 holding a and b, G2 is
    // chosen if it is the picked group; otherwise G1 is chosen as the first match.
    val pickedGroup = matchingGroups.firstOrNull { (g, _) ->
            selectionKey(g) == state.pickedGroupKey
        }
        ?: matchingGroups.firstOrNull()
    return pickedGroup?.first
}

/** Case-insensitive match on name, package or id; a blank query matches everything. */
private fun HomeAppItem.matchesSearch(query: String): Boolean =
    query.isBlank() ||
        displayName.contains(query, ignoreCase = true) ||
        packageName.contains(query, ignoreCase = true) ||
        id.contains(query, ignoreCase = true)

/**
 * Move an item inside one ordered package list.
 * Returns the list unchanged when either index is out of range or both are equal.
 */
private fun movePackagesInOrder(
    packageIds: List<String>,
    fromIndex: Int,
    toIndex: Int,
): List<String> {
    // Returning the same instance on a no-op lets callers detect it with an equality check.
    if (fromIndex !in packageIds.indices || toIndex !in packageIds.indices || fromIndex == toIndex) return packageIds

    val mutableIds = packageIds.toMutableList()
    // After the removal the list is one shorter, and inserting at toIndex leaves the item exactly
    // at toIndex. For example, a, b, c, d moved from 1 to 3 becomes a, c, d, b.
    val movedItem = mutableIds.removeAt(fromIndex)
    // Bounds the insert position to the shortened list.
    val boundedTarget = toIndex.coerceIn(0, mutableIds.size)
    mutableIds.add(boundedTarget, movedItem)
    return mutableIds
}

/**
 * Reorder apps inside the reorder scope while keeping every other entry of `localOrder` in place:
 * the scoped packages are moved among themselves and written back into their original slots.
 */
private fun moveAppOrder(
    state: HomeAppsSectionState,
    fromIndex: Int,
    toIndex: Int,
): List<String> {
    // Without a scope the indices refer to the whole local order.
    val reorderScope = state.reorderScopePackages ?: return movePackagesInOrder(state.localOrder, fromIndex, toIndex)
    // Indices here are positions within the scoped subset, the same list that reorderList shows
    // while a scope is set.
    val scopedOrder = state.localOrder.filter { it in reorderScope }
    val movedScopedOrder = movePackagesInOrder(scopedOrder, fromIndex, toIndex)
    // A rejected or no-op move keeps the original list instance.
    if (movedScopedOrder == scopedOrder) return state.localOrder
    // The iterator yields exactly as many items as there are scoped entries, so each scoped slot
    // gets one. Example: a, x, b, y, c with scope a, b, c and a move from 0 to 2 gives b, x, c, y,
    // a.
    val iterator = movedScopedOrder.iterator()
    return state.localOrder.map { if (it in reorderScope) iterator.next() else it }
}

/** Apply a move to `scopedSourceOrder` when set, otherwise to `localOrder`. */
internal fun moveReorderOrder(
    state: HomeAppsSectionState,
    fromIndex: Int,
    toIndex: Int,
) {
    // The scoped source order takes precedence; when it is set, localOrder and the reorder scope
    // are left untouched.
    val scopedSourceOrder = state.scopedSourceOrder
    if (scopedSourceOrder != null) {
        state.scopedSourceOrder = movePackagesInOrder(scopedSourceOrder, fromIndex, toIndex)
        return
    }
    state.localOrder = moveAppOrder(state, fromIndex, toIndex)
}

/**
 * The group whose header sits at [listIndex] in the lazy list, skipping [headerCount] leading items.
 * Only source groups with a UID and editable custom categories count; null otherwise and in All Apps mode.
 */
internal fun headerGroupAtListIndex(listIndex: Int, headerCount: Int, viewMode: HomeAppCategoryViewMode, sourceGroups: List<HomeCategoryGroup>, categories: List<HomeCategoryGroup>): HomeCategoryGroup? {
    // The target is relative to the first item after the leading header items.
    val target = listIndex - headerCount
    val groups = when (viewMode) {
        HomeAppCategoryViewMode.ALL_APPS -> emptyList<HomeCategoryGroup>()
        HomeAppCategoryViewMode.SOURCES -> sourceGroups
        HomeAppCategoryViewMode.CUSTOM -> categories
    }
    // The cursor counts list items, assuming one header item per group followed by its items when
    // expanded. Example: with one header item, G1 expanded with 3 apps, G2 collapsed, and G3, the
    // headers sit at indices 1, 5 and 6.
    var cursor = 0
    for (group in groups) {
        // An index that lands on an app row never equals a header position, so the loop runs to
        // the end and returns null.
        if (cursor == target) {
            return when (viewMode) {
                HomeAppCategoryViewMode.SOURCES -> group.takeIf { it.sourceUid != null }
                HomeAppCategoryViewMode.CUSTOM -> group.takeIf { it.editable }
                HomeAppCategoryViewMode.ALL_APPS -> null
            }
        }
        cursor++
        if (!group.collapsed) cursor += group.items.size
    }
    return null
}

/**
 * Adds the filter empty-state card only when requested. pkey prefixes the item key so the grouped
 * and flat lists can each add this card under their own key.
 */
fun LazyListScope.filterEmptyState(showFilteredEmpty: Boolean, filterMode: HomeAppFilterMode, resetPackageFilter: () -> Unit, pkey: String = "") {
    if (!showFilteredEmpty) return
    item(key = pkey + "filter_empty") {
        EmptyState(
            title = stringResource(R.string.home_no_apps_filter_title),
            modifier = Modifier.animateItem(),
            icon = MaterialSymbols.Rounded.Filter_list_off,
            subtitle = stringResource(R.string.home_no_apps_filter_subtitle, stringResource(filterMode.labelRes)),
            action = CardAction(MaterialSymbols.Rounded.Filter_list, stringResource(R.string.clear), { resetPackageFilter() }),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
