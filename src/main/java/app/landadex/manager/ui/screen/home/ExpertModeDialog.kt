/*
 * Builds the fullscreen Expert-mode patch picker. It is a ListDialog whose header holds the app
 * icon, a selection summary, search, source tabs and filter or panel toggles, whose body shows one
 * patch list per visible source (paged when there are several sources), and whose footer confirms.
 * A selection value supplies sources, options and counts, while derived marker sets, search
 * matches and a selected-only snapshot decide which rows show and how they are flagged. The pager
 * tracks the open source by uid, so filtering that adds or removes pages keeps it on the same
 * source, and each source's scroll position is saved by uid. Confirming may first pass through a
 * multiple-sources warning, and a per-patch options dialog sends edits back through actions.
 */
package app.landadex.manager.ui.screen.home

import android.graphics.drawable.Drawable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.patcher.patch.appColorFor
import app.landadex.manager.ui.model.getRenamesByDefault
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.LocalDialogBarInsets
import app.landadex.manager.ui.screen.shared.NoticeAction
import app.landadex.manager.ui.screen.shared.NoticeDensity
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.SegmentGap
import app.landadex.manager.ui.screen.shared.SelectionSetActions
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.appAccentContent
import app.landadex.manager.ui.screen.shared.endsBlock
import app.landadex.manager.ui.screen.shared.horizontalScrollFade
import app.landadex.manager.ui.screen.shared.rememberContentTranslation
import app.landadex.manager.ui.screen.shared.rememberPagerPageFocus
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid
import app.landadex.manager.ui.screen.shared.shapedSelectable
import app.landadex.manager.ui.screen.shared.usableAppAccent
import app.landadex.manager.ui.screen.shared.verticalScrollFade
import app.landadex.manager.ui.viewmodel.SelectionPanelHost
import app.landadex.manager.util.PatchSelectionUtils
import app.landadex.patcher.patch.FormFactor
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Bookmarks
import com.composables.icons.materialsymbols.rounded.Filter_alt
import com.composables.icons.materialsymbols.rounded.Public
import com.composables.icons.materialsymbols.rounded.Visibility_off
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import kotlin.time.Duration.Companion.seconds

/**
 * How long a source's unstable notice must stay on screen before RetireUnstableNotice retires it;
 * retirement is held in remembered state, so it lasts only while the dialog stays composed.
 */
private val UnstableNoticeDuration = 8.seconds

/**
 * Shared Expert-mode patch pager: one tab per applied source, with patches grouped in cards.
 * Delegates chrome and list rendering to [ListDialog].
 */
@Composable
fun DialogHostScope.ExpertModeDialog(
    packageName: String,
    appName: String,
    appIcon: Drawable? = null,
    selection: ExpertPatchSelection,
    hasMultipleSources: Boolean,
    actions: ExpertPatchActions,
    confirmLabel: String = stringResource(R.string.patch),
    warnOnMultipleSources: Boolean = true,
    forceUnstableNotice: (Int) -> Boolean = { false },
    hiddenSourcesCount: Int = 0,
    onHiddenSourcesClick: () -> Unit = {},
    panel: ExpertSelectionPanel? = null,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Positional destructuring, so the names here must follow ExpertPatchSelection's component
    // order; bundles is used below as a list of (bundle, list of (patch, enabled)) pairs.
    val (bundles, options, selectedCount, newPatches, lockStateFor, hasCustomSelection) = selection

    // Counts every patch across all sources, enabled or not; two sources with 12 and 5 patches
    // give 17, the denominator of the selected-count subtitle.
    val totalCount = bundles.sumOf { (_, patches) -> patches.size }
    // Taken from the first patch, in bundle then patch order, that has a compatible-package entry
    // for packageName with a non-null form factor; when none has one it stays null and the
    // subtitle omits that line.
    val formFactor = bundles.firstNotNullOfOrNull { (_, patches) ->
        patches.firstNotNullOfOrNull { (patch, _) -> patch.compatiblePackages?.firstOrNull { it.packageName == packageName }?.formFactor }
    }

    // Sources that show the unstable notice until it is retired.
    val unstableUids = bundles.mapNotNullTo(mutableSetOf()) { (bundle, _) ->
        bundle.uid.takeIf { forceUnstableNotice(it) || bundle.isVersionExperimental }
    }

    // Target of the options dialog as (bundle uid, patch); null keeps the DialogHost near the end
    // closed, and opening a patch's options sets it.
    var optionsDialogPatch by remember { mutableStateOf<Pair<Int, PatchInfo>?>(null) }
    val searchState = rememberSearchFieldState()
    // Raised by the confirm button instead of confirming when the multiple-sources warning
    // applies; both buttons of that warning lower it again.
    var showMultipleSourcesWarning by remember { mutableStateOf(false) }

    val koinScope = currentKoinScope()
    // Looked up once per Koin scope and used only to show the missing-required-options message
    // when the options dialog closes.
    val messages = remember(koinScope) { koinScope.get<UserMessages>() }

    // Per-bundle names of enabled patches that still lack required option values.
    val missingRequiredOptions = remember(bundles, options) {
        // Only bundles with at least one flagged patch get an entry, so a lookup returns null
        // rather than an empty set and callers use orEmpty; disabled patches are never flagged.
        bundles.mapNotNull { (bundle, patches) ->
            patches.mapNotNullTo(mutableSetOf()) { (patch, enabled) ->
                patch.name.takeIf {
                    enabled && PatchSelectionUtils.hasMissingRequiredOptions(
                        patch,
                        options[bundle.uid]?.get(patch.name)
                    )
                }
            }.takeIf { it.isNotEmpty() }?.let { bundle.uid to it }
        }.toMap()
    }
    // Per-bundle names of patches whose options differ from their defaults.
    val customizedOptions = remember(bundles, options) {
        // Unlike the missing-options set, the enabled flag is ignored here, so a disabled patch
        // with changed options is still marked as customized.
        bundles.mapNotNull { (bundle, patches) ->
            patches.mapNotNullTo(mutableSetOf()) { (patch, _) ->
                patch.name.takeIf {
                    PatchSelectionUtils.hasCustomizedOptions(patch, options[bundle.uid]?.get(patch.name))
                }
            }.takeIf { it.isNotEmpty() }?.let { bundle.uid to it }
        }.toMap()
    }
    // Group fold state shared by every page, addressed by bundle uid and group; the side panel's
    // select-all forces a bundle's "universal" group open through it.
    val section = rememberPatchSectionState()

    // Uids whose unstable notice has timed out; it only grows while composed and is subtracted
    // from unstableUids when the markers are built.
    var retiredUnstableNotices by remember { mutableStateOf<Set<Int>>(emptySet()) }
    // Snapshot of enabled patch names per bundle, taken when the selected-only filter is switched
    // on; null means off. Because it is a snapshot, patches toggled afterwards keep or lose
    // visibility only when the filter is toggled again.
    var selectedOnlyFilter by remember { mutableStateOf<Map<Int, Set<String>>?>(null) }
    val selectedOnlyActive = selectedOnlyFilter != null

    // All patches of every bundle in one list, feeding the search matcher and the app colour;
    // rebuilt only when bundles change.
    val allPatches = remember(bundles) {
        bundles.flatMap { (_, patches) -> patches.map { it.first } }
    }
    val matcher = rememberPatchMatcher(searchState.query, allPatches)
    val appColor = remember(allPatches, packageName) {
        appColorFor(allPatches.asSequence(), packageName)
    }
    val sourcesByUid = rememberSourcesByUid()
    // With no query (a blank one counts as none) and no filter, every bundle maps to its full
    // list, empty ones included. Otherwise a patch must pass the matcher while searching and be in
    // the snapshot while filtering, and bundles left with no rows lose their key, which removes
    // their tab and page.
    val visibleRows = remember(bundles, searchState.query, matcher, selectedOnlyFilter) {
        val query = searchState.query.takeIf { it.isNotBlank() }
        val filter = selectedOnlyFilter
        if (query == null && filter == null) {
            bundles.associate { (bundle, patches) -> bundle.uid to patches }
        } else {
            bundles.mapNotNull { (bundle, patches) ->
                val selectedNames = filter?.get(bundle.uid).orEmpty()
                patches.filter { (patch, _) ->
                    (query == null || matcher(patch)) &&
                            (filter == null || patch.name in selectedNames)
                }.takeIf { it.isNotEmpty() }?.let { bundle.uid to it }
            }.toMap()
        }
    }

    // Passed to every list so group rows can react to an active search or selected-only filter.
    val filtering = searchState.isFiltering || selectedOnlyActive
    // Keeps the original bundle order and includes a bundle only when visibleRows has a key for
    // it.
    val visibleBundles = remember(visibleRows) {
        bundles.filter { (bundle, _) -> bundle.uid in visibleRows }
    }
    // Rebuilt whenever any input set changes; the unstable uids handed over exclude retired ones,
    // so a retired notice vanishes from every list at once.
    val markers = remember(newPatches, missingRequiredOptions, customizedOptions, unstableUids, retiredUnstableNotices) {
        PatchMarkers(
            newPatches,
            missingRequiredOptions,
            customizedOptions,
            unstableUids - retiredUnstableNotices,
        )
    }
    // Tabs and the pager depend on the total number of sources, not the visible ones, so a filter
    // leaving one or no source still keeps the tabbed layout.
    val tabbed = bundles.size > 1

    // The page count follows visibleBundles, so filtering shrinks the pager and currentPage can
    // briefly point past the new last page.
    val pagerState = rememberPagerState(pageCount = { visibleBundles.size })
    val coroutineScope = rememberCoroutineScope()
    // Lets the long-running effect below read the latest visible list without restarting each time
    // it changes.
    val currentBundles = rememberUpdatedState(visibleBundles)
    // Uid of the source on the current page, so the pager can stay on the same source when
    // filtering inserts or removes pages before it.
    val openBundleUid = remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(pagerState) {
        // Track the open bundle and keep the pager on it when the visible list changes.
        launch {
            // Every page change records the uid at that index, or null when the page lies outside
            // the visible list.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                openBundleUid.value = currentBundles.value.getOrNull(page)?.first?.uid
            }
        }
        // On each change of the visible list the pager jumps, without animation, to the new index
        // of the open uid; if that source was filtered out the page is left alone. With pages A,
        // B, C and C open, a search hiding B moves C from index 2 to 1, so the pager scrolls to 1.
        snapshotFlow { currentBundles.value }.collect { visible ->
            val uid = openBundleUid.value ?: return@collect
            val index = visible.indexOfFirst { it.first.uid == uid }
            if (index >= 0 && index != pagerState.currentPage) {
                pagerState.scrollToPage(index)
            }
        }
    }

    // Key of the saved scroll states: any change in the set or order of bundle uids discards them
    // and starts fresh ones.
    val bundleUids = remember(bundles) { bundles.map { it.first.uid } }
    // One scroll state per bundle uid survives page switches and recreation. Each is saved as
    // three ints and restored by chunking in threes, so uid 7 scrolled to item 4 at offset 120
    // saves [7, 4, 120].
    val listStates = rememberSaveable(
        bundleUids,
        // Saved as flat (uid, index, offset) triples.
        saver = listSaver<Map<Int, LazyListState>, Int>(
            save = { states ->
                states.flatMap { (uid, state) ->
                    listOf(uid, state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
                }
            },
            restore = { saved ->
                saved.chunked(3).associate { (uid, index, offset) ->
                    uid to LazyListState(index, offset)
                }
            }
        ),
    ) {
        // Every bundle starts at the top, including bundles currently filtered out, so their
        // states exist when they reappear.
        bundleUids.associateWith { LazyListState() }
    }

    // Clamped to the last visible index; with nothing visible lastIndex is -1, so getOrNull below
    // yields no current bundle.
    val currentPage = pagerState.currentPage.coerceAtMost(visibleBundles.lastIndex)
    // Tabbed mode uses whichever visible page is showing; with a single source it is always that
    // source, even when filtering has hidden all of its rows.
    val currentBundle = if (tabbed) {
        visibleBundles.getOrNull(currentPage)?.first
    } else {
        bundles.firstOrNull()?.first
    }

    // Switching on snapshots each bundle's enabled patch names, skipping bundles with none, and
    // switching off clears the snapshot. The filter button is disabled while off with nothing
    // selected, so switching on normally finds at least one name.
    fun toggleSelectedOnly() {
        selectedOnlyFilter = if (selectedOnlyActive) {
            null
        } else {
            bundles.mapNotNull { (bundle, patches) ->
                patches.mapNotNullTo(mutableSetOf()) { (patch, enabled) -> patch.name.takeIf { enabled } }
                    .takeIf { it.isNotEmpty() }
                    ?.let { bundle.uid to it }
            }.toMap()
        }
    }

    // Built only while the panel is open. It describes the current bundle as its name with enabled
    // over visible rows, such as "Name · 3/10", and the bulk controls act on those same visible
    // rows.
    val sidePanel: (@Composable () -> Unit)? = if (panel != null && panel.isOpen) {
        {
            val source = currentBundle?.let { bundle ->
                val patches = visibleRows[bundle.uid].orEmpty()
                OpenSource(
                    bundle,
                    "${bundle.name} \u00b7 ${patches.count { (_, enabled) -> enabled }}/${patches.size}",
                ) {
                    // The callback forces the bundle's "universal" group open rather than toggling
                    // it, so repeated select-all calls leave it expanded.
                    BundleControls(bundle, patches, actions, lockStateFor, hasCustomSelection) { uid ->
                        section.setExpanded(uid, "universal", true)
                    }
                }
            }
            // With no current bundle the panel content still renders, receiving null as its
            // source.
            panel.content(source)
        }
    } else {
        null
    }

    // The subtitle joins up to three lines: selected over total, a form-factor line when one is
    // known, and the source name only when there is exactly one bundle.
    val header: @Composable () -> Unit = {
        val subtitle = listOfNotNull(
            stringResource(R.string.expert_mode_selected_count, selectedCount, totalCount),
            formFactor?.let { factor ->
                if (factor == FormFactor.MOBILE) {
                    // MOBILE has its own string; every other factor is named by inserting the
                    // label resource from its mark() into a shared template.
                    stringResource(R.string.expert_mode_form_factor_mobile)
                } else {
                    stringResource(R.string.expert_mode_form_factor, stringResource(factor.mark().label))
                }
            },
            bundles.singleOrNull()?.first?.name,
        ).joinToString("\n")
        val tabs: (@Composable ColumnScope.() -> Unit)? = if (tabbed && visibleBundles.isNotEmpty()) {
            {
                // Shared by the tab row and horizontalScrollFade, so the edge fade follows the
                // tabs' scroll position.
                val tabScroll = rememberScrollState()
                // Indicator and divider are left empty; the selected tab is marked only by
                // SourceTab's own fill.
                SecondaryScrollableTabRow(
                    selectedTabIndex = currentPage,
                    modifier = Modifier
                        .padding(top = Defaults.spaceSmall)
                        .horizontalScrollFade(tabScroll),
                    scrollState = tabScroll,
                    containerColor = Color.Transparent,
                    edgePadding = 0.dp,
                    indicator = {},
                    divider = {},
                ) {
                    // Each tab counts enabled over visible rows of the filtered list. The
                    // universal icon shows when every visible patch is universal, which all() also
                    // reports for a bundle with no rows.
                    visibleBundles.forEachIndexed { index, (bundle, patches) ->
                        SourceTab(
                            sourcesByUid[bundle.uid],
                            bundle.name,
                            "${patches.count { it.second }}/${patches.size}",
                            patches.all { (patch, _) -> patch.isUniversal },
                            currentPage == index,
                            onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                        )
                    }
                }
            }
        } else {
            null
        }
        ListDialogHeader(
            { modifier ->
                // The picked APK's own icon when there is one, else the installed app's.
                if (appIcon != null) {
                    // The bitmap conversion is remembered per drawable, so it is not repeated on
                    // every recomposition.
                    Image(remember(appIcon) { appIcon.toBitmap().asImageBitmap() }, null, modifier)
                } else {
                    AppIcon(modifier, packageName = packageName, packageInfo = null)
                }
            },
            appName,
            subtitle,
            state = searchState,
            searchText = stringResource(R.string.expert_mode_search),
            badges = tabs,
        ) {
            // Gives accessibility services the filter's on or off state, since the toggle itself
            // carries only a label.
            val selectedOnlyState = stringResource(
                if (selectedOnlyActive) R.string.expert_mode_selected_only_on
                else R.string.expert_mode_selected_only_off
            )
            // Enabled while something is selected, or while the filter is already on so it can
            // still be switched off.
            TitleAction(
                MaterialSymbols.Rounded.Filter_alt,
                stringResource(R.string.expert_mode_selected_only),
                ::toggleSelectedOnly,
                Modifier.semantics { stateDescription = selectedOnlyState },
                TitleActionStyle.Toggle,
                selectedOnlyActive,
                enabled = selectedCount > 0 || selectedOnlyActive,
            )
            // The panel toggle appears only when a panel is supplied, and its checked state
            // mirrors panel.isOpen.
            if (panel != null) {
                TitleAction(
                    MaterialSymbols.Rounded.Bookmarks,
                    stringResource(R.string.selection_panel_title),
                    panel.onToggle,
                    style = TitleActionStyle.Toggle,
                    checked = panel.isOpen,
                )
            }
        }
    }

    // Confirm is disabled with nothing selected; listOfNotNull drops the translate action whenever
    // translateAction() yields null.
    val footer: @Composable () -> Unit = {
        AppDialogActions(
            listOfNotNull(
                DialogAction(
                    text = confirmLabel,
                    onClick = {
                        if (hasMultipleSources && warnOnMultipleSources) {
                            // With several sources applied and the warning enabled, confirming
                            // opens the warning dialog, whose proceed button then calls onConfirm.
                            showMultipleSourcesWarning = true
                        } else {
                            onConfirm()
                        }
                    },
                    icon = MaterialSymbols.Rounded.Auto_fix_high,
                    enabled = selectedCount > 0,
                ),
                translateAction(),
            )
        )
    }

    // The dialog takes the app colour as its background and fills the screen; the side pane is
    // passed only while the panel is open.
    ListDialog(
        dialogState = this,
        onDismissRequest = onDismiss,
        header = header,
        bottomBar = footer,
        background = appColor,
        fullscreen = true,
        sidePane = sidePanel?.let { pane -> { pane() } },
    ) {
        SearchFieldBackHandler(searchState)
        // While the selected-only filter is on, back switches it off instead of dismissing the
        // dialog.
        BackHandler(enabled = selectedOnlyActive) { selectedOnlyFilter = null }
        // Only a current bundle whose notice is still active starts the timer. The effect is keyed
        // on that uid, so switching tabs restarts it, and a notice retires only after staying on
        // screen for the full duration.
        RetireUnstableNotice(
            bundleUid = currentBundle?.uid?.takeIf { it in markers.unstableNotices },
            onRetire = { uid -> retiredUnstableNotices = retiredUnstableNotices + uid },
        )
        // Passed to every list as its header items, so the hidden-sources notice leads each page;
        // nothing is emitted when no sources are hidden.
        val hiddenSourcesNotice: LazyListScope.() -> Unit = {
            if (hiddenSourcesCount > 0) {
                item(key = "hidden-sources-notice") {
                    Notice(
                        pluralStringResource(
                            R.plurals.expert_mode_hidden_sources_notice,
                            hiddenSourcesCount,
                            hiddenSourcesCount.toString(),
                        ),
                        Modifier.animatedListItem(this).endsBlock(),
                        icon = MaterialSymbols.Rounded.Visibility_off,
                        tone = SemanticTone.Neutral,
                        density = NoticeDensity.Compact,
                        action = NoticeAction(stringResource(R.string.expert_mode_show_hidden_sources), onHiddenSourcesClick),
                    )
                }
            }
        }
        val barInsets = LocalDialogBarInsets.current
        // weight(1f) gives the list area the height left in the dialog's content column.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The single-source path uses a locally remembered scroll state instead of the saved
            // per-uid map.
            if (!tabbed) {
                if (currentBundle != null) {
                    val patches = visibleRows[currentBundle.uid]
                    val listState = rememberLazyListState()
                    BundlePatchList(
                        currentBundle,
                        patches.orEmpty(),
                        listState,
                        markers,
                        filtering,
                        section,
                        lockStateFor,
                        actions,
                        hiddenSourcesNotice,
                        onOpenOptions = { patch -> optionsDialogPatch = currentBundle.uid to patch },
                    )
                    // Indicators show only when the bundle has a key in visibleRows; a search that
                    // removes all its rows drops that key, leaving the empty state without
                    // indicators.
                    if (patches != null) {
                        DialogScrollIndicators(listState)
                    }
                }
            } else if (visibleBundles.isEmpty()) {
                // In tabbed mode with every source filtered out, one empty state, padded clear of
                // the dialog bars, replaces the pager.
                PatchesListEmptyState(Modifier.padding(barInsets))
            } else {
                // The same page-focus modifier is applied to every page's list.
                val pageFocus = rememberPagerPageFocus()
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                ) { page ->
                    val (bundle, _) = visibleBundles.getOrNull(page) ?: return@HorizontalPager
                    val patches = visibleRows[bundle.uid]
                    // States exist only for uids known when the saved map was built, so a page
                    // without one renders nothing.
                    val listState = listStates[bundle.uid] ?: return@HorizontalPager
                    BundlePatchList(
                        bundle,
                        patches.orEmpty(),
                        listState,
                        markers,
                        filtering,
                        section,
                        lockStateFor,
                        actions,
                        hiddenSourcesNotice,
                        onOpenOptions = { patch -> optionsDialogPatch = bundle.uid to patch },
                        modifier = pageFocus,
                    )
                }
                // Indicators follow the current bundle's saved state and sit outside the pager, so
                // they overlay whichever page is showing.
                currentBundle?.let { listStates[it.uid] }?.let { listState ->
                    DialogScrollIndicators(listState)
                }
            }
        }
    }

    // Proceed hides the warning before calling onConfirm; cancel only hides it.
    DialogHost(showMultipleSourcesWarning) {
        ConfirmDialog(
            this,
            stringResource(R.string.expert_mode_multiple_sources_warning_title),
            stringResource(R.string.home_dialog_unsupported_version_dialog_proceed),
            {
                showMultipleSourcesWarning = false
                onConfirm()
            },
            { showMultipleSourcesWarning = false },
            stringResource(R.string.expert_mode_multiple_sources_warning_conflict),
            false,
        )
    }

    // The options dialog receives the bundle's stored values for this patch and sends edits and
    // resets back through actions, addressed by bundle uid and patch name.
    DialogHost(optionsDialogPatch) { (uid, patch) ->
        val missingMessage = stringResource(R.string.patch_option_required_missing, patch.displayName)
        ExpertPatchOptionsDialog@ PatchOptionsDialog(
            patch,
            packageName,
            appName,
            appIcon,
            appColor,
            uid == 0,
            options[uid]?.get(patch.name),
            { key, value -> actions.onOptionChange(uid, patch.name, key, value) },
            { actions.onResetOptions(uid, patch.name) },
            {
                // Warn when the dialog closes with required options still unset.
                if (patch.name in missingRequiredOptions[uid].orEmpty()) {
                    // The patch is flagged only while enabled and missing values, so closing the
                    // options of a disabled patch never shows this message.
                    messages.show(missingMessage)
                }
                // Clearing the target closes the DialogHost.
                optionsDialogPatch = null
            },
        )
    }
}

/**
 * Renders one bundle's rows as a LazyColumn: the header items passed in, an optional unstable
 * notice, an empty state when no rows remain, then grouped patch cards. Marker sets are looked up
 * by bundle uid, and a missing entry means no patch in the bundle is marked.
 */
@Composable
private fun BundlePatchList(
    bundle: PatchBundleInfo.Scoped,
    patches: List<Pair<PatchInfo, Boolean>>,
    listState: LazyListState,
    markers: PatchMarkers,
    filtering: Boolean,
    section: PatchSectionState,
    lockStateFor: (PatchInfo) -> PatchLockState,
    actions: ExpertPatchActions,
    header: LazyListScope.() -> Unit,
    onOpenOptions: (PatchInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    val newPatchNames = markers.newPatches[bundle.uid].orEmpty()
    val missingOptions = markers.missingRequiredOptions[bundle.uid].orEmpty()
    val customOptions = markers.customOptions[bundle.uid].orEmpty()
    // New patches first, then by name.
    val sortedPatches = remember(patches, newPatchNames) {
        // Sorting descending on the boolean puts new patches first, then plain string order by
        // name. A new "zeta" comes before an old "alpha", and among old patches "Beta" comes
        // before "alpha" because uppercase letters sort first.
        patches.sortedWith(
            compareByDescending<Pair<PatchInfo, Boolean>> { (patch, _) -> patch.name in newPatchNames }
                .thenBy { (patch, _) -> patch.name }
        )
    }
    // Groups are built from the sorted rows, with accessors for the patch and its enabled flag.
    val groups = rememberPatchGroups(sortedPatches, { (patch, _) -> patch }, { (_, enabled) -> enabled })
    val folds = section.folds
    // The cards show the patches' names and descriptions translated while translation is on.
    rememberContentTranslation(remember(patches) { patches.flatMap { (patch, _) -> listOfNotNull(patch.displayName, patch.description) } })
    // Accent from the enclosing composition, handed to the group rows.
    val appAccent = LocalAccent.current

    // Content padding uses the dialog bar insets, the same insets that pad the tabbed empty state.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .verticalScrollFade(listState),
        state = listState,
        contentPadding = LocalDialogBarInsets.current,
        verticalArrangement = Arrangement.spacedBy(SegmentGap),
    ) {
        // Header items come first, so the hidden-sources notice sits above the unstable notice.
        header()
        if (bundle.uid in markers.unstableNotices) {
            unstableNotice()
        }
        // The empty state is added when no rows remain; patchGroupRows is still called with the
        // groups built from the empty list.
        if (sortedPatches.isEmpty()) {
            item(key = "empty_state") {
                PatchesListEmptyState()
            }
        }
        // Item keys join bundle uid and patch name, as in "3:Hide ads", so each card keeps its key
        // when sorting or filtering moves it. The options button is requested only when the
        // patch's options are non-null and non-empty.
        patchGroupRows<Pair<PatchInfo, Boolean>>(
            bundle.uid,
            groups,
            { (patch, _) -> "${bundle.uid}:${patch.name}" },
            filtering,
            folds,
            { group -> section.toggle(bundle.uid, group) },
            appAccent,
        ) { (patch, enabled), segment ->
            PatchCard(
                patch,
                enabled,
                Modifier.animatedListItem(this).endsBlock(segment.endsBlock),
                patch.name in newPatchNames,
                getRenamesByDefault(patch),
                patch.name in missingOptions,
                patch.name in customOptions,
                lockStateFor(patch),
                { actions.onPatchToggle(bundle.uid, patch.name) },
                { onOpenOptions(patch) },
                !patch.options.isNullOrEmpty(),
                segment.shape,
            )
        }
    }
}

/**
 * Draws one pill-shaped tab. The current tab fills with the accent at 30% alpha, or
 * primaryContainer when no accent is usable, and other tabs use surfaceVariant at 30%; fill and
 * content colours animate over 220 ms.
 */
@Composable
private fun SourceTab(
    source: PatchBundleSource?,
    label: String,
    summary: String,
    universalOnly: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit,
    appAccent: Color? = LocalAccent.current,
) {
    val accentEnabled = usableAppAccent(appAccent)
    val active = accentEnabled?.copy(alpha = 0.30f) ?: MaterialTheme.colorScheme.primaryContainer
    val targetContainer = if (isCurrent) active else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.30f)
    val container by animateColorAsState(
        targetValue = targetContainer,
        animationSpec = tween(220),
        label = "source_tab_fill",
    )
    // With a usable accent the content colour is derived from the same active fill, so text and
    // icons match that fill.
    val targetContent = when {
        !isCurrent -> MaterialTheme.colorScheme.onSurfaceVariant
        accentEnabled != null -> appAccentContent(active)
        else -> MaterialTheme.colorScheme.onPrimaryContainer
    }
    val content by animateColorAsState(
        targetValue = targetContent,
        animationSpec = tween(220),
        label = "source_tab_content",
    )
    Row(
        modifier = Modifier
            .padding(end = Defaults.spaceSmall)
            .background(
                color = container,
                shape = Defaults.pillShape,
            )
            .shapedSelectable(
                shape = Defaults.pillShape,
                onClick = onClick,
                selected = isCurrent,
                role = Role.Tab,
            )
            .padding(horizontal = Defaults.spaceMedium, vertical = Defaults.spaceSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
    ) {
        // Providing the animated content colour lets the icon and both texts inherit it.
        CompositionLocalProvider(LocalContentColor provides content) {
            if (source != null) {
                // The icon is drawn with the source's enabled flag; when no source is known for
                // the uid, the icon is omitted.
                BundleIcon(source, Modifier.size(24.dp), source.enabled)
            }
            Column {
                Text(
                    text = label,
                    fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Secondary text is 70% of the current content colour, so it follows the tab's
                    // colour animation.
                    val secondary = LocalContentColor.current.copy(alpha = 0.70f)
                    Text(
                        text = summary,
                        color = secondary,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // The universal icon appears only for sources whose visible patches are all
                    // universal.
                    if (universalOnly) {
                        Icon(
                            imageVector = MaterialSymbols.Rounded.Public,
                            contentDescription = stringResource(R.string.expert_mode_universal_patches),
                            modifier = Modifier.size(12.dp),
                            tint = secondary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Binds the shared [SelectionPanelHost] to a surface's expert panel state, producing
 * the [ExpertSelectionPanel] the patch-list dialogs consume.
 */
@Composable
internal fun SelectionPanelHost.expertSelectionPanel(): ExpertSelectionPanel {
    // Saved sets for setsPackageName are collected with lifecycle awareness, starting from an
    // empty list; the flow is rebuilt only when that package name changes.
    val sets by remember(setsPackageName) { panel.setsFor(setsPackageName) }
        .collectAsStateWithLifecycle(initialValue = emptyList())
    // Rebuilt on each composition from the host's panel state. Apply, delete and rename act on the
    // first saved set with the given name and do nothing when none matches, and reset does nothing
    // without a bundle. Copy candidates are passed only while the copy target is the current
    // bundle.
    return ExpertSelectionPanel(
        isOpen = panel.isOpen,
        onToggle = panel::toggle,
        content = { source ->
            val bundle = source?.bundle
            // Keyed on the bundle uid so a replaced bundle re-syncs.
            LaunchedEffect(bundle?.uid) {
                // Candidates are reloaded for the new bundle only while a copy is in progress,
                // that is while copyTargetUid is set.
                bundle?.takeIf { panel.copyTargetUid != null }?.let { loadCopyCandidates(it.uid) }
            }
            SelectionPanel(
                stringResource(R.string.selection_panel_title),
                SelectionSetActions(
                    sets,
                    bundle != null,
                    { if (bundle != null) resetToDefault(bundle.uid) },
                    hasSavedSelection,
                    this::restoreSaved,
                    { name -> sets.firstOrNull { it.name == name }?.let(::applySet) },
                    this::saveSet,
                    { name -> sets.firstOrNull { it.name == name }?.let(::deleteSet) },
                    { name, newName -> sets.firstOrNull { it.name == name }?.let { renameSet(it, newName) } },
                ),
                bundle?.name,
                panel.candidates.takeIf { panel.copyTargetUid == bundle?.uid },
                this::applyCopy,
                panel::cancelCopy,
                subtitle = source?.summary,
                onStartCopy = bundle?.let { { loadCopyCandidates(it.uid) } },
            ) {
                // The source's own controls are added only when a source is open.
                if (source != null) {
                    source.actions(this)
                }
            }
        },
    )
}

/**
 * Renders nothing and only runs a timer keyed on bundleUid. A null uid starts no timer, and a key
 * change cancels the pending delay, so onRetire fires only after the same uid has stayed for the
 * whole duration.
 */
@Composable
private fun RetireUnstableNotice(
    bundleUid: Int?,
    onRetire: (Int) -> Unit,
) {
    // The notice retires after it has been visible for UnstableNoticeDuration.
    LaunchedEffect(bundleUid) {
        bundleUid ?: return@LaunchedEffect
        delay(UnstableNoticeDuration)
        // The caller adds the uid to its retired set, which removes it from the markers.
        onRetire(bundleUid)
    }
}

/**
 * Uses one fixed key, since each list emits this at most once.
 */
private fun LazyListScope.unstableNotice() {
    item(key = "unstable-notice") {
        UnstableNotice()
    }
}

/**
 * Bulk select/deselect actions for the currently visible source.
 */
@Composable
private fun BundleControls(
    bundle: PatchBundleInfo.Scoped,
    patches: List<Pair<PatchInfo, Boolean>>,
    actions: ExpertPatchActions,
    patternFor: (PatchInfo) -> PatchLockState,
    hasCustomSelection: (Int, List<Pair<PatchInfo, Boolean>>) -> Boolean,
    expandUniversal: (Int) -> Unit,
) {
    // Besides enabling reset, this decides whether select-all also expands the universal group and
    // whether the message shows.
    val resetEnabled = hasCustomSelection(bundle.uid, patches)
    // True when some disabled patch is not locked off, so select-all would change something; rows
    // [A off and unlocked, B on] give true.
    val selected = patches.any { (patch, enabled) ->
        !enabled && patternFor(patch) != PatchLockState.LOCKED_OFF
    }
    // True when some enabled patch is not locked on, so deselect-all would change something.
    val clearEnabled = patches.any { (patch, enabled) ->
        enabled && patternFor(patch) != PatchLockState.LOCKED_ON
    }
    // The message shows only when there is no custom selection and PatchSelectionUtils reports
    // universal patches to enable.
    val inferred = !resetEnabled && PatchSelectionUtils.hasUniversalToEnable(patches, patternFor)
    BulkSelectActions(
        enableAllEnabled = selected,
        disableAllEnabled = clearEnabled,
        showMessage = inferred,
        confirmEnableAll = false,
        onApplyAll = {
            if (!resetEnabled) {
                // Without a custom selection, the universal group is forced open before select-all
                // is applied to the rows passed in, which from the side panel are the visible
                // ones.
                expandUniversal(bundle.uid)
            }
            actions.onSelectAll(bundle.uid, patches)
        },
        onDisableAll = { actions.onDeselectAll(bundle.uid, patches) },
    )
}
