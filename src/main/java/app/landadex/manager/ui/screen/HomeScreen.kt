/*
 * Composes the app's main screen: a three-page pager (apps, sources, settings) together with the
 * alerts overlay and the dialogs it drives. State comes from the view models and preferences as
 * lifecycle-aware flows, with null app state read as "still loading". Each page reports a top
 * inset into a shared map, and that map places both the alerts overlay and the apps page's refresh
 * indicator. User actions from the apps list, the alerts and the chrome are lambdas that call back
 * into HomeViewModel, the install queue or the navigation callbacks. Patch requests all go through
 * one guard that checks patch availability and the Android 11 state before queuing targets.
 */
package app.landadex.manager.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.domain.batch.BatchTarget
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.HomeAppStatus
import app.landadex.manager.ui.screen.home.AlertState
import app.landadex.manager.ui.screen.home.Android11Dialog
import app.landadex.manager.ui.screen.home.BatchQueueAlertState
import app.landadex.manager.ui.screen.home.BundleUpdateState
import app.landadex.manager.ui.screen.home.HomeAppActions
import app.landadex.manager.ui.screen.home.HomeAppFilterMode
import app.landadex.manager.ui.screen.home.HomeAppListUi
import app.landadex.manager.ui.screen.home.HomeChromeActions
import app.landadex.manager.ui.screen.home.HomeDialogs
import app.landadex.manager.ui.screen.home.HomeNotificationsUi
import app.landadex.manager.ui.screen.home.ManagerChangelogDialog
import app.landadex.manager.ui.screen.home.NotificationsOverlay
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.home.RepatchAlertState
import app.landadex.manager.ui.screen.home.SectionsLayout
import app.landadex.manager.ui.screen.home.rememberHomeAlerts
import app.landadex.manager.ui.screen.home.rememberHomeAppsSectionState
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsPage
import app.landadex.manager.ui.screen.settings.system.InstallerFlowDialogs
import app.landadex.manager.ui.screen.shared.AppPullToRefreshBox
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.MainPage
import app.landadex.manager.ui.screen.shared.MainPagerScaffold
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.rememberFloatingBarsRegion
import app.landadex.manager.ui.screen.shared.rememberInstallQueue
import app.landadex.manager.ui.screen.shared.turnTo
import app.landadex.manager.ui.screen.sources.LocalNetworkSourceAccess
import app.landadex.manager.ui.screen.sources.SourcesPage
import app.landadex.manager.ui.screen.sources.rememberSourcesPageState
import app.landadex.manager.ui.theme.SeasonalEvent
import app.landadex.manager.ui.viewmodel.HomeAndPatcherMessages
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.InstallQueueRequest
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.util.APK_FILE_MIME_TYPES
import app.landadex.manager.util.RequestInstallAppsContract
import app.landadex.manager.util.rememberAdaptiveFilePicker
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Engineering
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Home screen: pager over the apps, sources and settings pages, plus the home alerts and dialogs.
 */
@Composable
fun HomeScreen(
    navigation: SettingsNavigation,
    onStartQuickPatch: (Patcher.ViewModelParams) -> Unit,
    onQueueAction: (List<BatchTarget>) -> Unit,
    homeViewModel: HomeViewModel = koinViewModel(),
    preferencesManager: PreferencesManager = koinInject(),
    homeAppButtonPreferences: HomeAppButtonPreferences = koinInject(),
    bundleUpdateProgress: PatchBundleRepository.BundleUpdateProgress?,
    onboardingState: OnboardingState? = null,
    appInfoTriggerPackage: String? = null,
    onAppInfoTriggerHandled: () -> Unit = {},
    installViewModel: InstallViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val messages = koinInject<UserMessages>()
    val scope = rememberCoroutineScope()
    // These strings are resolved during composition because the click and alert lambdas below run
    // outside it, where stringResource can't be called.
    val sourcesAreLoading = stringResource(R.string.home_sources_are_loading)
    val manualSortHint = stringResource(R.string.home_app_sort_manual_hint)
    val otherAppsName = stringResource(R.string.home_other_apps)
    val settingsLabel = stringResource(R.string.settings)
    val expertModeLabel = stringResource(R.string.settings_advanced_expert_mode)

    // The pager starts on the apps page, and its page count always matches the MainPage entries,
    // so the pages are indexed by ordinal throughout.
    val pagerState = rememberPagerState(initialPage = MainPage.APPS.ordinal) { MainPage.entries.size }
    // turnTo is only called inside a coroutine here, so openPage launches it on the screen's scope
    // and can be used from plain click callbacks.
    val openPage: (MainPage) -> Unit = { page -> scope.launch { pagerState.turnTo(page) } }

    // During the tour the pager follows the page of the current tour step; once the tour ends
    // the pager returns to the apps page.
    val touring = onboardingState != null
    val tourPage = onboardingState?.page
    // Records that a tour was running, so the return to the apps page happens only when a tour
    // actually ends and not on a first composition without a tour.
    var tourShown by remember { mutableStateOf(false) }
    LaunchedEffect(touring, tourPage) {
        if (touring) {
            tourShown = true
            // pageShown is cleared before the turn and set only after turnTo returns, so the
            // onboarding state never reports a page as shown while the pager is still moving to
            // it.
            onboardingState?.pageShown = null
            if (tourPage != null) {
                pagerState.turnTo(tourPage)
                onboardingState?.pageShown = tourPage
            }
        } else if (tourShown) {
            tourShown = false
            pagerState.turnTo(MainPage.APPS)
        }
    }

    // Set by the alert about an updated manager version; the changelog dialog then shows only the
    // latest entry.
    var showChangelog by remember { mutableStateOf(false) }
    // Held as a MutableState object instead of a delegate because it is handed to HomeDialogs
    // whole, and an app action below writes the item into it.
    val dialogApp = remember { mutableStateOf<HomeAppItem?>(null) }
    val isRefreshing by homeViewModel.isRefreshing.collectAsStateWithLifecycle()
    val showGreetingPhrases by preferencesManager.showGreetingPhrases.getAsState()
    val showRepatchNotice by preferencesManager.showRepatchNotice.getAsState()
    val showMoreAppsCard by preferencesManager.showMoreAppsCard.getAsState()
    val seasonalThemes by preferencesManager.seasonalThemes.getAsState()

    // Greeting phrase, seasonal while seasonal themes are on.
    val seasonalEvent = remember(seasonalThemes) { SeasonalEvent.on().takeIf { seasonalThemes } }
    // Keyed on the greeting toggle and the seasonal event, so changing either picks a fresh
    // phrase; it is a var so pull to refresh can replace it.
    var homeMessage by remember(showGreetingPhrases, seasonalEvent) {
        mutableStateOf(if (showGreetingPhrases)
            HomeAndPatcherMessages.getHomeMessage(context, seasonalEvent) else null
        )
    }
    // homeMessage holds a string resource id, resolved again on each composition.
    val greeting = homeMessage?.let { stringResource(it) }

    // Pull to refresh also picks a new greeting.
    val onRefresh: () -> Unit = {
        HomeAndPatcherMessages.resetHomeMessage()
        homeMessage = if (showGreetingPhrases)
            HomeAndPatcherMessages.getHomeMessage(context, seasonalEvent) else null
        homeViewModel.refresh()
    }

    // Until the first emission this reads 0, which makes every patch entry point show the "sources
    // are loading" message.
    val availablePatches by homeViewModel.availablePatches.collectAsStateWithLifecycle(0)
    // A null app state means the list has not loaded yet; the lines below substitute empty lists,
    // an empty category state and the all-apps view, and keep loading true.
    val appState by homeViewModel.apps.homeAppState.collectAsStateWithLifecycle()
    val visibleApps = appState?.visible ?: emptyList()
    val hiddenApps = appState?.hidden ?: emptyList()
    val categoryState = appState?.categoryState ?: HomeAppCategoryState(emptyList(), emptyMap())
    val categoryViewMode = appState?.categoryViewMode ?: HomeAppCategoryViewMode.ALL_APPS
    val sourceGroups = appState?.sourceGroups ?: emptyList()
    val loading = appState == null

    val batchRun by homeViewModel.batchRun.collectAsStateWithLifecycle()
    val bundleDownloadWaiting by homeViewModel.bundleDownloadWaiting.collectAsStateWithLifecycle()
    val savedBatchQueue by homeViewModel.savedBatchQueue.collectAsStateWithLifecycle()
    val sortMode by homeAppButtonPreferences.sortMode.collectAsStateWithLifecycle()
    val filterMode by homeAppButtonPreferences.filterMode.collectAsStateWithLifecycle()
    val useExpertMode by preferencesManager.useExpertMode.getAsState()

    // Only ids are passed, so the section state can follow which apps, source groups and
    // categories exist without holding the items themselves.
    val appsSectionState = rememberHomeAppsSectionState(
        visibleApps.map { it.id },
        sourceGroups.map { it.uid },
        categoryState.categories.map { it.id },
        visibleApps.isNotEmpty() || hiddenApps.isNotEmpty(),
    )

    val sourcesPageState = rememberSourcesPageState()
    val showSwipeGestureHint by homeViewModel.apps.showSwipeGestureHint.collectAsStateWithLifecycle()

    // Keyed on Unit, so the quick-patch callback is attached once, when the screen first composes.
    LaunchedEffect(Unit) {
        homeViewModel.patchFlow.onStartQuickPatch = onStartQuickPatch
    }

    // The picked APK goes straight to the patch flow; HomeDialogs opens this picker through the
    // lambda passed to it.
    val openApkPicker = rememberAdaptiveFilePicker(
        APK_FILE_MIME_TYPES,
        onFilePicked = homeViewModel.patchFlow::handleApkSelection,
    )
    // Whatever the outcome of the install permission request, the Android 11 dialog is dismissed
    // when the launcher returns.
    val reinstallLauncher = rememberLauncherForActivityResult(
        RequestInstallAppsContract,
    ) { homeViewModel.showAndroid11Dialog = false }

    // The plural resource is the summary text the queue uses for a batch of reinstalls.
    val installQueue = rememberInstallQueue(installViewModel, R.plurals.batch_reinstall_summary)

    // Reinstalls the saved patched APK of each installed app that still has one.
    val startBatchReinstall: (List<HomeAppItem>) -> Unit = { apps ->
        val requests = apps.mapNotNull { item ->
            val installedApp = item.installedApp ?: return@mapNotNull null
            // Items with no installed record or no saved APK are dropped; for example, selecting
            // three apps where one has no saved APK queues two requests.
            val savedApk = item.savedApkFile ?: return@mapNotNull null
            // onPersistApp records the reinstall in the view model and always reports success;
            // onPackageChanged only asks the app list to refresh that package's state.
            InstallQueueRequest(
                savedApk,
                item.displayName,
                installedApp.originalPackageName,
                installedApp,
                onPersistApp = { packageName, type -> homeViewModel.onAppReinstalled(installedApp, packageName, type); true },
                onPackageChanged = { packageName -> homeViewModel.apps.notifyAppStateChanged(packageName) },
            )
        }
        installQueue(requests)
    }

    // The target id pairs the package name with the installed app's tracking key, which is null
    // for apps that aren't installed.
    fun batchTarget(item: HomeAppItem) = BatchTarget(item.packageName, item.installedApp?.trackingKey)

    // Visible apps that offer a rebuild and aren't already covered by the saved batch queue.
    val rebuildCandidates = remember(visibleApps, savedBatchQueue) {
        // A set of ids already waiting in the saved queue, so rebuild candidates can be filtered
        // in one pass over the visible apps.
        val queuedIds = (savedBatchQueue?.targets ?: emptyList()).mapTo(HashSet()) { it.id }
        visibleApps.filter { it.status.offersRebuild && batchTarget(it).id !in queuedIds }
    }
    val patchInProgressMessage = stringResource(R.string.batch_patch_in_progress)
    // The checks are ordered: no available patches shows the loading message, an active Android 11
    // bug opens its dialog, and only then are non-empty targets queued; an empty list does
    // nothing. While a batch is running, the targets are still queued, but a message tells the
    // user a patch is already in progress.
    val patchAction: (List<BatchTarget>) -> Unit = { targets ->
        when {
            availablePatches <= 0 -> messages.show(sourcesAreLoading)
            homeViewModel.android11BugActive -> homeViewModel.showAndroid11Dialog = true
            targets.isNotEmpty() -> {
                if (homeViewModel.batchPatchRunning) {
                    messages.show(patchInProgressMessage)
                    onQueueAction(targets)
                } else
                    onQueueAction(targets)
            }
            else -> Unit
        }
    }
    // Patches the picked apps through the same checks as any batch patch.
    val replaceAction: (List<HomeAppItem>) -> Unit = { apps -> patchAction(apps.map { batchTarget(it) }) }

    // Keyed on the package, so each new trigger opens that app's info once; the handled callback
    // lets the caller clear the trigger.
    LaunchedEffect(appInfoTriggerPackage) {
        if (appInfoTriggerPackage != null) {
            homeViewModel.patchFlow.openInstalledAppInfo(appInfoTriggerPackage)
            onAppInfoTriggerHandled()
        }
    }

    val bundleSources by homeViewModel.patchBundleRepository.sources.collectAsStateWithLifecycle()
    // Given the current bundle sources and a retry callback for sources on the local network.
    LocalNetworkSourceAccess(bundleSources, homeViewModel.sources::retryLocalNetworkSources)

    // Starts as an empty map, so no blocked-source or fetch-error alert appears before the
    // repository emits.
    val blockedSources by homeViewModel.patchBundleRepository.blockedSources
        .collectAsStateWithLifecycle(emptyMap())
    val pendingUpdates by homeViewModel.patchBundleRepository.pendingUpdates.collectAsStateWithLifecycle()
    val metadataFetchErrors by homeViewModel.patchBundleRepository.metadataFetchErrors
        .collectAsStateWithLifecycle(emptyMap())
    val outdatedManagerSources by homeViewModel.patchBundleRepository.outdatedManagerSources
        .collectAsStateWithLifecycle()
    val heldBackSources by homeViewModel.patchBundleRepository.heldBackSources.collectAsStateWithLifecycle()

    // latestOnly limits the changelog to the newest release.
    DialogHost(visible = showChangelog) {
        ManagerChangelogDialog({ showChangelog = false }, latestOnly = true)
    }
    DialogHost(visible = homeViewModel.showAndroid11Dialog) {
        Android11Dialog(this, { homeViewModel.showAndroid11Dialog = false }) {
            // Asks for install permission for this app's own package, which is what the Android 11
            // dialog offers to fix.
            reinstallLauncher.launch(context.packageName)
        }
    }
    // Receives the shared dialogApp state and a way to open the APK picker, so the dialogs it
    // hosts can start those flows.
    HomeDialogs(homeViewModel, { openApkPicker() }, dialogApp, navigation)

    InstallerFlowDialogs(installViewModel)

    // Each alert is built from a list of string keys describing what it is about, plus the action
    // run when it is tapped; the snoozedAlerts preference is passed alongside them. A null or
    // empty manager version gives an empty list.
    val alerts = rememberHomeAlerts(
        HomeNotificationsUi(
            AlertState.about(listOfNotNull(homeViewModel.updatedManagerVersion?.takeIf { it.isNotEmpty() })) {
                showChangelog = true
            },
            AlertState.about(outdatedManagerSources) { openPage(MainPage.SOURCES) },
            AlertState.about(heldBackSources) { openPage(MainPage.SOURCES) },
            AlertState.about(blockedSources.keys) { openPage(MainPage.SOURCES) },
            AlertState.about(metadataFetchErrors.keys) { openPage(MainPage.SOURCES) },
            AlertState.about(pendingUpdates.map { (uid, name) -> "$uid:$name" }) {
                // Unlike the other source alerts, which only switch to the sources page, tapping
                // this one starts downloading the pending updates.
                homeViewModel.sources.downloadPendingUpdates()
            },
            RepatchAlertState(
                AlertState.about(
                    (rebuildCandidates.takeIf { showRepatchNotice } ?: emptyList()).map { "${it.id}:${it.status}" },
                ) {
                    // The rebuild goes through replaceAction and therefore through every check in
                    // patchAction.
                    replaceAction(rebuildCandidates)
                },
                // Only newer patches are behind the rebuilds.
                rebuildCandidates.all { it.status == HomeAppStatus.NewerPatches },
            ),
            BatchQueueAlertState(batchRun, savedBatchQueue) {
                // Copied into locals so the null checks can smart-cast the delegated values. An
                // existing run is resumed by passing its targets straight to onQueueAction, while
                // a saved queue goes through patchAction's checks first.
                val run = batchRun
                val queue = savedBatchQueue
                if (run != null) onQueueAction(run.targets)
                else if (queue != null) patchAction(queue.targets)
            },
            BundleUpdateState(
                homeViewModel.showBundleUpdateSnackbar,
                homeViewModel.snackbarStatus,
                bundleUpdateProgress,
                bundleDownloadWaiting,
            ),
        ),
        preferencesManager.snoozedAlerts,
    )

    // Inset reported by each page; places the alerts overlay and the apps page's refresh indicator.
    val regionInsetAnchor = remember { mutableStateMapOf<MainPage, Dp>() }

    // Size reported by the notifications overlay.
    var alertsTop by remember { mutableStateOf(0.dp) }

    // The same region is shared by the alerts overlay and the apps layout.
    val floatingBarsRegion = rememberFloatingBarsRegion()

    MainPagerScaffold(
        pagerState = pagerState,
        isPagerLocked = {
            when (MainPage.entries[pagerState.currentPage]) {
                // Swiping is locked while the current page's footer bar is visible; settings never
                // locks, and during a tour the pager is disabled entirely.
                MainPage.APPS -> appsSectionState.isFooterBarVisible
                MainPage.SOURCES -> sourcesPageState.isFooterBarVisible
                MainPage.SETTINGS -> false
            }
        },
        pagerEnabled = onboardingState == null,
        settingsIcon = if (useExpertMode) MaterialSymbols.Rounded.Engineering else MainPage.SETTINGS.icon,
        settingsDescription = if (useExpertMode) "$settingsLabel, $expertModeLabel" else null,
        onItemBoundsChanged = if (onboardingState != null) { page, bounds ->
            onboardingState.navigationBounds[page] = bounds
        } else null,
        bottomContent = {
            val pageInset = regionInsetAnchor[MainPage.entries[pagerState.currentPage]]
            if (pageInset != null) {
                // The overlay slides to each page's inset as the user switches pages instead of
                // jumping.
                val animatedTop by animateDpAsState(pageInset, label = "alertsTop")
                // The overlay is drawn only after the current page has reported its inset. It is
                // told whether the apps page is current and reports its size back into alertsTop.
                NotificationsOverlay(
                    alerts,
                    Modifier
                        .widthIn(max = Defaults.ContentMaxWidth)
                        .align(Alignment.TopCenter)
                        .padding(top = animatedTop)
                        .then(floatingBarsRegion.modifier),
                    pagerState.currentPage == MainPage.APPS.ordinal,
                    { alertsTop = it },
                )
            }
        },
    ) { page, contentPadding ->
        when (page) {
            // The refresh indicator sits below the page inset and the alerts; for example, a 64dp
            // inset with 48dp of alerts puts it 112dp down. Before the page reports its inset,
            // only alertsTop applies.
            MainPage.APPS -> AppPullToRefreshBox(
                refreshing = isRefreshing,
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxSize(),
                indicatorTopPadding = { (regionInsetAnchor[MainPage.APPS] ?: 0.dp) + alertsTop },
            ) {
                // The list counts as loading while the app state is null or installed apps are
                // still loading. The queue flag is set when a saved queue exists or a run is
                // pending.
                val listUi = HomeAppListUi(
                    visibleApps,
                    hiddenApps,
                    loading || homeViewModel.installedAppsLoading,
                    showSwipeGestureHint,
                    sortMode,
                    HomeAppFilterMode.fromPreference(filterMode),
                    categoryState,
                    categoryViewMode,
                    sourceGroups,
                    savedBatchQueue != null || batchRun?.isPending == true,
                    showMoreAppsCard,
                )
                // The callbacks are positional, so their order must match HomeAppActions'
                // parameters.
                val appActions = HomeAppActions(
                    { item ->
                        homeViewModel.handleAppClick(
                            item.packageName,
                            availablePatches,
                            homeViewModel.android11BugActive,
                            item.installedApp,
                        )
                        // Clicking an installed app both runs the click handling and opens that
                        // app's info, using its current package name.
                        item.installedApp?.let {
                            homeViewModel.patchFlow.openInstalledAppInfo(it.currentPackageName)
                        }
                    },
                    { item -> item.installedApp?.let { homeViewModel.patchFlow.repatch(it) } },
                    { packageName -> homeViewModel.apps.hideApp(packageName) },
                    { packageNames -> packageNames.forEach { homeViewModel.apps.hideApp(it) } },
                    { apps -> homeViewModel.uninstallApps(apps) },
                    { apps -> startBatchReinstall(apps) },
                    { apps -> replaceAction(apps) },
                    { packageName -> homeViewModel.apps.unhideApp(packageName) },
                    { item -> dialogApp.value = item },
                    {
                        // Marking the hint as shown is persisted through the view model; the tour
                        // is told only while its swipe step is active.
                        homeViewModel.apps.markSwipeGestureHintShown()
                        if (onboardingState != null && onboardingState.swipeActive) {
                            onboardingState.onSwipeHintShown()
                        }
                    },
                    { order -> homeViewModel.apps.saveAppOrder(order) },
                    { sourceUid, order -> homeViewModel.apps.saveAppSourceOrder(sourceUid, order) },
                    { homeViewModel.apps.resetAppOrder() },
                    { sourceUid -> homeViewModel.apps.resetAppSourceOrder(sourceUid) },
                    { order -> homeViewModel.apps.saveAppSourceGroupOrder(order) },
                    { mode ->
                        if (mode == HomeAppSortMode.MANUAL) messages.show(manualSortHint)
                        // Choosing manual sorting first shows a hint, then saves the mode.
                        homeViewModel.apps.setAppSortMode(mode)
                    },
                    { mode -> homeAppButtonPreferences.setFilterMode(mode.name.takeIf { mode.isActive }) },
                    { mode -> homeViewModel.apps.setAppCategoryViewMode(mode) },
                    { name -> homeViewModel.apps.createAppCategory(name) },
                    { categoryId, name -> homeViewModel.apps.renameAppCategory(categoryId, name) },
                    { categoryId -> homeViewModel.apps.deleteAppCategory(categoryId) },
                    { order -> homeViewModel.apps.saveAppCategoryOrder(order) },
                    { categoryId -> homeViewModel.apps.toggleAppCategoryCollapsed(categoryId) },
                    { sourceUid -> homeViewModel.apps.toggleAppSourceGroupCollapsed(sourceUid) },
                    { packageNames, categoryId -> homeViewModel.apps.assignAppsToCategory(packageNames, categoryId) },
                )
                // The first action guards the other-apps flow with the same "sources are loading"
                // check used for patching.
                val chromeActions = HomeChromeActions(
                    {
                        if (availablePatches <= 0) messages.show(sourcesAreLoading)
                        else homeViewModel.patchFlow.startOtherAppsFlow(otherAppsName)
                    },
                    { openPage(MainPage.SOURCES) },
                    onRefresh,
                    { scope.launch { preferencesManager.showMoreAppsCard.update(false) } },
                )
                // The apps layout reads alertsTop lazily and reports its own inset into the shared
                // map for the overlay and the refresh indicator.
                SectionsLayout(
                    listUi,
                    appActions,
                    chromeActions,
                    greeting,
                    appsSectionState,
                    contentPadding,
                    alerts,
                    { alertsTop },
                    floatingBarsRegion,
                    onboardingState,
                    { inset -> regionInsetAnchor[MainPage.APPS] = inset },
                )
            }

            // The sources page reports its inset the same way and gets a callback to jump back to
            // the apps page.
            MainPage.SOURCES -> SourcesPage(
                homeViewModel,
                contentPadding,
                sourcesPageState,
                onboardingState,
                { alertsTop },
                { inset -> regionInsetAnchor[MainPage.SOURCES] = inset },
                { openPage(MainPage.APPS) },
            )

            // On settings, the tab header height serves as that page's inset.
            MainPage.SETTINGS -> SettingsPage(
                homeViewModel,
                navigation,
                contentPadding,
                onboardingState = onboardingState,
                onTabHeaderHeightChanged = { inset -> regionInsetAnchor[MainPage.SETTINGS] = inset },
            )
        }
    }
}
