/*
 * Builds the Apps page state from the enabled patch sources, the tracked patched apps, the
 * device's installed packages and the user's order and category preferences, and writes changes to
 * those preferences. The flows of sources, mutes, tracked apps, package reads, inspection
 * snapshots and pending packages are combined into items. homeAppState then sorts those items,
 * splits them into visible and hidden, and groups them by enabled source on the Default
 * dispatcher. Collectors started in init keep installedPackages, the tracked snapshots and
 * patchUpdates current as package broadcasts, saved APK changes and source updates arrive. Every
 * preference write except setAppSortMode is launched in the class's child scope, so close also
 * cancels writes still in flight.
 */
package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import androidx.core.content.ContextCompat
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.domain.apk.InstalledPatchState
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.apk.TrackedAppSnapshot
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.recommended
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.HomeAppCategory
import app.landadex.manager.domain.manager.HomeAppCategoryState
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.HomeAppSlot
import app.landadex.manager.ui.model.HomeAppStatus
import app.landadex.manager.ui.screen.sources.BundleChangelogRequest
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.AppDataSource
import app.landadex.manager.util.ChangelogSubject
import app.landadex.manager.util.KnownApps
import app.landadex.manager.util.PM
import app.landadex.manager.util.isNewerVersion
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.data.platform.Filesystem

/**
 * Returns every key found in either map whose values differ, where a missing key reads as null.
 * Adding or removing a key therefore counts as a change, but a key mapped to null on one side and
 * absent on the other does not. Example: old {a=1, b=2} and new {b=3, c=4} give {a, b, c}.
 */
fun <K, V> changedMapKeys(
    old: Map<K, V>,
    new: Map<K, V>
): Set<K> =
    (old.keys + new.keys).filterTo(mutableSetOf()) { old[it] != new[it] }

// Maps each bundle uid to its app, for bundles that list exactly one app.
fun Map<Int, PatchBundleInfo>.soleAppByUid(): Map<Int, String> =
    entries.mapNotNull { (uid, bundle) -> uid to (bundle.listedApps().singleOrNull() ?: return@mapNotNull null) }
        .toMap()

// Uids whose version is newer than the one recorded for the same uid in compatibleVersions.
fun Collection<Map<Int, String>>.outdatedBundleUids(
    compatibleVersions: Map<Int, String>
): Set<Int> =
    buildSet {
        // Each map's value is the receiver of isNewerVersion and compatibleVersions[uid] is the
        // argument. Uids missing from compatibleVersions never qualify, because the let yields
        // null and null == true is false. A uid that qualifies in several maps is added once.
        this@outdatedBundleUids.forEach { versions ->
            addAll(
                versions.filter { (uid, version) ->
                    compatibleVersions[uid]?.let { newer -> version.isNewerVersion(newer) } == true
                }.keys
            )
        }
    }

/**
 * The Apps page's list: the apps the enabled patch sources offer patches for and the patched apps
 * the manager tracks, each with its status, and how the user organised them (hidden apps, manual
 * order, categories, grouping by source).
 *
 * Its collectors run in a child of [scope]; [close] stops them.
 */
class HomeApps(
    scope: CoroutineScope,
    private val application: Application,
    val patchBundleRepository: PatchBundleRepository,
    private val installedAppRepository: InstalledAppRepository,
    private val originalApkRepository: OriginalApkRepository,
    private val sourceMuteRepository: SourceMuteRepository,
    val prefs: PreferencesManager,
    private val pm: PM,
    private val homeAppButtonPreferences: HomeAppButtonPreferences,
    private val dataResolver: AppDataResolver,
    private val appVersionCatalog: AppVersionCatalog,
    internal val localApkSources: LocalApkSources,
    private val fs: Filesystem,
    private val rootInstaller: RootInstaller,
) {
    /**
     * The parent is the caller's Job, so cancelling the caller's scope also stops these
     * collectors. Being a SupervisorJob, one failing collector does not cancel its siblings, and
     * close cancels only this child.
     */
    private val job = SupervisorJob(scope.coroutineContext[Job])
    /**
     * This property shadows the constructor parameter. In property initialisers, plain scope still
     * means the parameter, which is why they write this.scope to attach to the child job.
     */
    private val scope = CoroutineScope(scope.coroutineContext + job)

    /** A tracked app and what its last inspection found. */
    data class TrackedSnapshotEntry(val app: InstalledApp, val snapshot: TrackedAppSnapshot)

    /** What the tracked apps are inspected against: a change in either marks the apps it concerns. */
    data class TrackedInspectionInputs(
        val apps: List<InstalledApp>,
        val originalEvidence: Map<String, String>,
        val bundleSignatures: Map<String, Set<String>>,
    )

    // At most four tracked apps are read at once.
    internal val trackedAppInspectionSemaphore = Semaphore(4)
    /**
     * Holds the latest inspection number per current package name. merge is atomic on this
     * concurrent map: it starts at 1 and adds 1 per bump, so concurrent refreshes of the same
     * package get distinct numbers.
     */
    internal val trackedInspectionGenerations = ConcurrentHashMap<String, Long>()
    @Volatile
    internal var activeTrackedApps: Map<String, InstalledApp> = emptyMap()
    /**
     * Keyed by current package name. Each entry keeps the InstalledApp it was inspected for, so
     * buildItem can ignore a snapshot taken for an older version of that record.
     */
    internal val _trackedSnapshots = MutableStateFlow<Map<String, TrackedSnapshotEntry>>(emptyMap())
    /**
     * Packages whose inspection is running; buildItem shows them as Pending.
     */
    private val pendingTrackedPackages = MutableStateFlow<Set<String>>(emptySet())
    /**
     * refresh increments this counter; since it feeds the inspection combine in init, each new
     * value reruns that collector.
     */
    private val inspectionGeneration = MutableStateFlow(0L)

    /** Packages changed on the device and not looked at again yet. */
    val pendingPackageChanges = MutableStateFlow<Set<String>>(emptySet())

    /** The installed package of each app the list shows, read again when it changes. */
    private val installedPackages = MutableStateFlow<Map<String, PackageInfo?>>(emptyMap())

    /**
     * Starts true; init clears it only after a run of the inspection collector finishes without
     * being cancelled by newer inputs.
     */
    private val _installedAppsLoading = MutableStateFlow(true)

    /** True until the installed apps have been read and the tracked ones inspected once. */
    val installedAppsLoading: StateFlow<Boolean> = _installedAppsLoading.asStateFlow()

    /** The patch updates of each tracked app, by its current package name. */
    private val patchUpdates = MutableStateFlow<Map<String, AppPatchUpdate>>(emptyMap())

    /**
     * In-memory only: it forces the hint even after the preference records it as shown, and it is
     * lost when this object is recreated.
     */
    private val swipeHintRequested = MutableStateFlow(false)

    /** Whether the first card shows its swipe gestures: once, and again after sources are added. */
    val showSwipeGestureHint: StateFlow<Boolean> =
        combine(homeAppButtonPreferences.swipeHintShown.flow, swipeHintRequested) { shown, requested ->
            !shown || requested
        }.stateIn(this.scope, SharingStarted.Eagerly, false)

    /** The apps the enabled sources offer, with the sources offering each, in the sources' order. */
    private val offeredApps: Flow<Map<String, List<Int>>> = combine(
        patchBundleRepository.bundleState,
        sourceMuteRepository.mutedSources,
    ) { state, muted ->
        val offered = LinkedHashMap<String, MutableList<Int>>()
        // The outer loop follows state.sources, so the LinkedHashMap keeps apps in first-listing
        // order and each app's uid list follows the sources' order.
        for (source in state.sources) {
            // Disabled sources, sources with no loaded info and sources muted for a package are
            // skipped. Example: sources 1 and 2 both list "a", and muted is {"a" to {2}}; the
            // result is {"a" to [1]}.
            if (!source.enabled) continue
            val info = state.info[source.uid] ?: continue
            for (packageName in info.listedApps()) {
                if (source.uid in muted[packageName].orEmpty()) continue
                offered.getOrPut(packageName) { mutableListOf() } += source.uid
            }
        }
        offered
    }

    private val installedApps: Flow<List<InstalledApp>> = installedAppRepository.getAll()

    private val categoryPrefs: Flow<HomeCategoryPrefs> = combine(
        homeAppButtonPreferences.categories.flow,
        homeAppButtonPreferences.categoryAssignments.flow,
        homeAppButtonPreferences.uncategorizedCollapsed.flow,
        homeAppButtonPreferences.categoryViewMode.flow,
        homeAppButtonPreferences.expandedSourceGroups.flow,
    ) { categories, assignments, uncategorizedCollapsed, viewMode, expanded ->
        HomeCategoryPrefs(
            categoryState = HomeAppCategoryState(categories, assignments, uncategorizedCollapsed),
            categoryViewMode = viewMode,
            expandedSourceGroups = expanded,
        )
    }

    private val orderPrefs: Flow<OrderPrefs> = combine(
        homeAppButtonPreferences.hiddenApps.flow,
        homeAppButtonPreferences.appOrder.flow,
        homeAppButtonPreferences.sourceAppOrders.flow,
        homeAppButtonPreferences.sortMode,
    ) { hidden, order, sourceOrders, sortMode -> OrderPrefs(hidden, order, sourceOrders, sortMode) }

    private class OrderPrefs(
        val hidden: Set<String>,
        val order: List<String>,
        val sourceOrders: Map<String, List<String>>,
        val sortMode: HomeAppSortMode,
    )

    private class ItemInputs(
        val offered: Map<String, List<Int>>,
        val installed: List<InstalledApp>,
        val packages: Map<String, PackageInfo?>,
        val snapshots: Map<String, TrackedSnapshotEntry>,
        val pending: Set<String>,
    )

    /**
     * The flows are grouped into one value because the typed combine overloads take at most five
     * flows, and items needs nine inputs.
     */
    private val itemInputs: Flow<ItemInputs> = combine(
        offeredApps,
        installedApps,
        installedPackages,
        _trackedSnapshots,
        pendingTrackedPackages,
    ) { offered, installed, packages, snapshots, pending ->
        ItemInputs(offered, installed, packages, snapshots, pending)
    }

    /**
     * This recomputes the whole list whenever any input emits. buildItems suspends, because a
     * label may be resolved on the IO dispatcher.
     */
    private val items: Flow<List<HomeAppItem>> = combine(
        itemInputs,
        patchBundleRepository.appMetadata,
        patchUpdates,
        appVersionCatalog.compatibleVersions,
    ) { inputs, metadata, updates, versions -> buildItems(inputs, metadata, updates, versions) }

    /** The list the Apps page shows; null until the sources have been loaded. */
    val homeAppState: StateFlow<HomeAppState?> = combine(
        items,
        orderPrefs,
        categoryPrefs,
        patchBundleRepository.sources,
    ) { items, order, category, sources -> buildState(items, order, category, sources) }
        .flowOn(Dispatchers.Default)
        .stateIn(this.scope, SharingStarted.Eagerly, null)

    init {
        // Read the installed packages of the listed apps whenever the list of apps changes.
        this.scope.launch {
            // The key set is the offered packages plus the current package names of the tracked
            // apps. distinctUntilChanged skips re-reading when an emission yields the same set.
            combine(offeredApps, installedApps) { offered, installed ->
                offered.keys + installed.map { it.currentPackageName }
            }.distinctUntilChanged().collectLatest { packages ->
                val known = installedPackages.value
                // containsKey counts a package already read as not installed (a null value) as
                // known. Such packages are read again only through refreshPackages or refresh.
                val missing = packages.filterNot(known::containsKey)
                // collectLatest cancels a read that is still running when the package set changes,
                // and the next set then decides again what is missing.
                if (missing.isNotEmpty()) readPackages(missing.toSet())
            }
        }
        // Inspect the tracked apps, again when the saved original APKs or the sources' signatures change.
        this.scope.launch {
            // These refs are created outside collectLatest, so their values persist from one
            // emission to the next. Both start as null and are handed to
            // handleTrackedInspectionInputs on every run.
            val previousOriginalEvidence = Ref.ObjectRef<Map<String, String>?>()
            val previousBundleSignatures = Ref.ObjectRef<Map<String, Set<String>>?>()
            // With collectLatest, a change to the tracked apps, the generation, the original APK
            // evidence or the signatures cancels the inspection run still in progress.
            combine(
                installedApps,
                inspectionGeneration,
                originalApkEvidence(),
                bundleSignatures(),
                ::combineTrackedInspectionInputs,
            ).collectLatest { inputs ->
                handleTrackedInspectionInputs(inputs, previousOriginalEvidence, previousBundleSignatures)
                // This is reached only when handling completes. A run cancelled by newer inputs
                // leaves the loading flag true until some later run finishes.
                _installedAppsLoading.value = false
            }
        }
        // Packages changed on the device are looked at again shortly after, in one go.
        this.scope.launch { packageChanges().collect(MountChangesPendingCollector(this@HomeApps)) }
        // collectLatest lets a newer batch of pending packages cancel a refresh that is still
        // running.
        this.scope.launch {
            // The refresher is created once, outside collectLatest, and reused for every batch.
            val refresher = PackageChangesRefresher(this@HomeApps)
            PackageChangesFilter(pendingPackageChanges).collectLatest { refresher.refresh(it) }
        }
        this.scope.launch {
            installedAppRepository.savedPatchedApkChanges.collect(SavedPatchedApkChangesRefresher(this@HomeApps))
        }
        // The patch updates of the tracked apps follow the sources' versions.
        this.scope.launch {
            // The sources' value is ignored here, because checkInstalledAppsForUpdates reads
            // patchBundleRepository.sources.value itself. Sources are an input only so that a
            // source update reruns the check.
            combine(installedApps, patchBundleRepository.sources) { apps, _ -> apps }
                .collectLatest { checkInstalledAppsForUpdates(it) }
        }
    }

    /** Stops the collectors. */
    fun close() = job.cancel()

    // region Reading the device

    private fun packageChanges(): Flow<String> = callbackFlow {
        // Package broadcasts carry a package: URI, and its scheme-specific part is the package
        // name. trySend never blocks onReceive; a value the channel cannot buffer is dropped.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.data?.schemeSpecificPart?.let { trySend(it) }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            // An intent carrying a data URI matches only a filter that declares its scheme, so
            // without this line no package broadcast would be received.
            addDataScheme("package")
        }
        // The receiver is registered on the application context and exported, since these
        // broadcasts come from the system. awaitClose unregisters it when collection stops, for
        // example when close cancels the scope.
        ContextCompat.registerReceiver(application, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        awaitClose { application.unregisterReceiver(receiver) }
    }

    private suspend fun readPackages(packages: Set<String>) {
        // Each package is looked up on the IO dispatcher, and the result keeps a null entry for
        // any package that is not installed.
        val read = withContext(Dispatchers.IO) { packages.associateWith { pm.getPackageInfo(it) } }
        // update merges the new entries into the latest map atomically. Concurrent reads of other
        // packages are kept, and only the re-read packages are replaced.
        installedPackages.update { it + read }
    }

    /** Reads [packages] from the device again and inspects the tracked apps among them. */
    suspend fun refreshPackages(packages: Set<String>) {
        // An empty set returns before anything is read or marked.
        if (packages.isEmpty()) return
        readPackages(packages)
        // Only tracked apps whose current package was re-read are inspected; the other packages
        // just get their PackageInfo refreshed.
        val tracked = activeTrackedApps.filterKeys { it in packages }.values
        if (tracked.isEmpty()) return
        // The packages are marked pending before any inspection starts, so their cards show
        // Pending straight away.
        markTrackedPackagesPending(tracked.map { it.currentPackageName }, true)
        try {
            // coroutineScope waits for every launched inspection, and finally clears the pending
            // mark even if one fails or the caller is cancelled.
            coroutineScope {
                tracked.forEach { app ->
                    val generation = bumpTrackedInspection(app.currentPackageName)
                    launch { inspectTrackedApp(app, generation) }
                }
            }
        } finally {
            markTrackedPackagesPending(tracked.map { it.currentPackageName }, false)
        }
    }

    /** Looks at [packageName] again, e.g. after it was installed or uninstalled. */
    fun notifyAppStateChanged(packageName: String) {
        // This is fire-and-forget in the child scope, so close cancels it.
        scope.launch { refreshPackages(setOf(packageName)) }
    }

    /** Reads every listed package again and inspects every tracked app again. */
    fun refresh() {
        scope.launch {
            // Only packages already in the map are read again; a package nobody has read yet is
            // not picked up here.
            readPackages(installedPackages.value.keys)
            // Incrementing the generation re-emits the inspection combine in init, which inspects
            // all tracked apps again.
            inspectionGeneration.update { it + 1 }
        }
    }

    /** The next inspection of [packageName]; results of older ones are dropped. */
    internal fun bumpTrackedInspection(packageName: String): Long =
        trackedInspectionGenerations.merge(packageName, 1L, Long::plus)!!

    /**
     * Empty input returns early, so no unchanged set is emitted.
     */
    internal fun markTrackedPackagesPending(packages: Collection<String>, pending: Boolean) {
        if (packages.isEmpty()) return
        pendingTrackedPackages.update { if (pending) it + packages else it - packages.toSet() }
    }

    // The saved original APK of each package, told apart by version, path, size and time.
    private fun originalApkEvidence(): Flow<Map<String, String>> = flow {
        originalApkRepository.getAll().collect(OriginalApkMapCollector(this))
    }

    // The signatures the sources give the original of each app.
    @Suppress("UNCHECKED_CAST")
    private fun bundleSignatures(): Flow<Map<String, Set<String>>> =
        BundleSignaturesMapFlow(patchBundleRepository.appMetadata).map { it as Map<String, Set<String>> }

    /**
     * Works out which sources have a newer version of the patches a tracked app was patched with.
     */
    fun checkInstalledAppsForUpdates(apps: List<InstalledApp>) {
        // Source versions are mapped by uid from the current source list; sources without a
        // version map to null.
        val versions = patchBundleRepository.sources.value.associate { it.uid to it.version }
        // For each app, the first bundle selection that qualifies wins, and apps with no
        // qualifying selection are left out. Results are keyed by current package name to match
        // the lookup in patchedStatus. Example: a selection for source 3 patched with "1.0", while
        // source 3 now has "1.2", yields AppPatchUpdate(3, "1.0", "1.2") when
        // "1.0".isNewerVersion("1.2") holds.
        patchUpdates.value = apps.mapNotNull { app ->
            val update = app.selectionPayload?.bundles.orEmpty().firstNotNullOfOrNull { selection ->
                val available = versions[selection.bundleUid] ?: return@firstNotNullOfOrNull null
                // A selection whose source is gone or has no version, or one with no recorded
                // bundle version, is skipped in favour of the next selection.
                val patchedWith = selection.bundleVersion ?: return@firstNotNullOfOrNull null
                AppPatchUpdate(selection.bundleUid, patchedWith, available)
                    .takeIf { patchedWith.isNewerVersion(available) }
            }
            update?.let { app.currentPackageName to it }
        }.toMap()
    }

    /** What to show for the changelog of [changelog]'s source: the entries since the app was patched. */
    fun changelogRequest(changelog: AppChangelog): BundleChangelogRequest = BundleChangelogRequest(
        bundleUid = changelog.bundleUid,
        sinceVersion = changelog.update?.patchedWithVersion,
        subject = ChangelogSubject(
            appNames = setOfNotNull(changelog.app.appLabel),
            patchNames = changelog.app.selectionPayload?.bundles.orEmpty()
                .filter { it.bundleUid == changelog.bundleUid }
                .flatMapTo(LinkedHashSet()) { it.patches },
            packageName = changelog.app.originalPackageName,
            otherAppNames = emptySet(),
        ),
    )

    // endregion

    // region Building the list

    private suspend fun buildItems(
        inputs: ItemInputs,
        metadata: Map<String, BundleAppMetadata>,
        updates: Map<String, AppPatchUpdate>,
        versions: Map<String, List<BundledAppTarget>>,
    ): List<HomeAppItem> {
        val tracked = inputs.installed
        // The tracked app of a package takes its stable card; clones get their own cards.
        val stable = tracked.filterNot { it.isClone }.associateBy { it.originalPackageName }
        // Offered packages come first in the sources' order, then tracked-only packages. getOrPut
        // keeps the first slot for a package. Example: offered [a, b] and stable {b, c} give slots
        // a, b, c, with b carrying its tracked app.
        val slots = LinkedHashMap<String, HomeAppSlot>()
        for (packageName in inputs.offered.keys + stable.keys) {
            slots.getOrPut(packageName) { HomeAppSlot(packageName, packageName, stable[packageName], false) }
        }
        // Clones are keyed by trackingKey and added after all other slots, so each clone gets a
        // card of its own next to the stable card of its package.
        for (clone in tracked.filter { it.isClone }) {
            slots[clone.trackingKey] = HomeAppSlot(clone.trackingKey, clone.originalPackageName, clone, true)
        }
        // Items are built one after another, since each may suspend to resolve a label.
        return slots.values.map { slot ->
            buildItem(slot, inputs, metadata[slot.packageName], updates, versions[slot.packageName].orEmpty())
        }
    }

    private suspend fun buildItem(
        slot: HomeAppSlot,
        inputs: ItemInputs,
        metadata: BundleAppMetadata?,
        updates: Map<String, AppPatchUpdate>,
        versions: List<BundledAppTarget>,
    ): HomeAppItem {
        val app = slot.installedApp
        // A tracked app is looked up by its current package name, which may differ from the slot's
        // package.
        val devicePackage = app?.currentPackageName ?: slot.packageName
        val packageInfo = inputs.packages[devicePackage]
        // A snapshot taken for a different version of the app record is ignored, which leaves the
        // card Pending until a fresh inspection lands.
        val snapshot = app?.let { inputs.snapshots[it.currentPackageName]?.takeIf { entry -> entry.app == app } }
            ?.snapshot
        // The order of the branches matters. Untracked apps depend only on whether the package is
        // installed. Pending and missing snapshots are checked before SAVED, so saved apps also
        // wait for their first inspection. SAVED apps skip the device checks. Any other patch
        // state ends up Unverified.
        val status = when {
            app == null -> if (packageInfo != null) HomeAppStatus.UnpatchedInstall else HomeAppStatus.NotPatchedYet
            devicePackage in inputs.pending || snapshot == null -> HomeAppStatus.Pending
            app.installType != InstallType.SAVED && snapshot.installedPackageInfo == null -> HomeAppStatus.Uninstalled
            app.installType == InstallType.SAVED -> patchedStatus(app, updates, versions)
            snapshot.patchState == InstalledPatchState.NotPatched -> HomeAppStatus.UnpatchedInstall
            snapshot.patchState == InstalledPatchState.Patched -> patchedStatus(app, updates, versions)
            else -> HomeAppStatus.Unverified
        }
        // Fallback order: source metadata, then the device label, then the tracked app's label,
        // then the resolver, then KnownApps. The resolver's name is used only for tracked apps,
        // and only when it differs from the package name.
        val label = metadata?.displayName
            ?: packageInfo?.let(pm::label)
            ?: app?.appLabel
            ?: withContext(Dispatchers.IO) {
                dataResolver.resolveAppData(slot.packageName, AppDataSource.PATCHED_APK).displayName
            }.takeIf { app != null && it != slot.packageName }
            ?: KnownApps.getAppName(slot.packageName)
        // The card's PackageInfo falls back to the snapshot's saved patched APK info when the
        // package is not installed. The saved APK file comes from the snapshot, else from the
        // first repository file that exists on disk. Clones show their device package as a name
        // suffix.
        return HomeAppItem(
            id = slot.id,
            packageName = slot.packageName,
            displayName = label,
            packageInfo = packageInfo ?: snapshot?.savedPatchedApkInfo,
            installedApp = app,
            status = status,
            version = app?.version.orEmpty(),
            gradientColors = metadata?.gradientColors ?: AppCardColorDefaults.defaultGradientColors,
            nameSuffix = devicePackage.takeIf { slot.isClone },
            isClone = slot.isClone,
            formFactors = metadata?.formFactors.orEmpty(),
            installedFormFactor = null,
            savedApkFile = snapshot?.savedPatchedApk
                ?: app?.let { installedAppRepository.savedPatchedApkFiles(it).firstOrNull(File::exists) },
            isPinnedByDefault = app != null,
            sourceUids = inputs.offered[slot.packageName].orEmpty(),
        )
    }

    private fun patchedStatus(
        app: InstalledApp,
        updates: Map<String, AppPatchUpdate>,
        versions: List<BundledAppTarget>,
    ): HomeAppStatus {
        // A newer source version of the patches takes precedence over a newer app version.
        if (app.currentPackageName in updates) return HomeAppStatus.NewerPatches
        val recommended = recommended(versions)?.version
        // With no recommended version, or when isNewerVersion does not hold, the card shows
        // Patched with the tracked app's own version.
        return if (recommended != null && app.version.isNewerVersion(recommended)) {
            HomeAppStatus.NewerVersion(recommended)
        } else {
            HomeAppStatus.Patched(app.version)
        }
    }

    private fun buildState(
        items: List<HomeAppItem>,
        order: OrderPrefs,
        category: HomeCategoryPrefs,
        sources: List<PatchBundleSource>,
    ): HomeAppState {
        // Sorting comes first, so the visible list, the hidden list and every source group's
        // default order all inherit it.
        val sorted = items.sortedWith(comparatorFor(order.sortMode, order.order))
        // Hiding is matched by packageName, and a clone's slot carries its original package name,
        // so hiding a package also hides its clones.
        val (hidden, visible) = sorted.partition { it.packageName in order.hidden }
        val categoryIds = category.categoryState.categories.mapTo(HashSet()) { it.id }
        // Assignments to categories that are gone count as uncategorized.
        val categoryState = category.categoryState.copy(
            assignments = category.categoryState.assignments.filterValues { it in categoryIds },
        )
        // Only enabled sources are used, in the order of the sources list, and a source with no
        // visible app gets no group.
        val sourceGroups = sources.filter { it.enabled }.mapNotNull { source ->
            val apps = visible.filter { source.uid in it.sourceUids }
            if (apps.isEmpty()) return@mapNotNull null
            val ids = apps.map { it.id }
            // The saved order keeps only ids still present, and the remaining ids are appended in
            // sort order. Example: saved [c, x, a] and ids [a, b, c] give [c, a, b].
            val saved = order.sourceOrders[source.uid.toString()].orEmpty().filter { it in ids }
            // with(PatchBundleSource.Extensions) brings the avatarUrls extension into scope.
            val avatars = with(PatchBundleSource.Extensions) { source.avatarUrls }
            // The default source's group is never collapsed. Other groups stay collapsed unless
            // their uid string is in expandedSourceGroups.
            HomeAppSourceGroup(
                uid = source.uid,
                name = source.displayTitle,
                packageNames = apps.mapTo(LinkedHashSet()) { it.packageName },
                packageOrder = saved + ids.filterNot { it in saved },
                collapsed = !source.isDefault && source.uid.toString() !in category.expandedSourceGroups,
                avatarUrl = avatars.primary,
                fallbackAvatarUrl = avatars.fallback,
            )
        }
        return HomeAppState(visible, hidden, categoryState, category.categoryViewMode, sourceGroups)
    }

    /**
     * In MANUAL mode, the id-to-index map comes from the saved order. associate keeps the last
     * index of a duplicate id, but saveAppOrder stores the ids distinct.
     */
    private fun comparatorFor(sortMode: HomeAppSortMode, order: List<String>): Comparator<HomeAppItem?> {
        val names = String.CASE_INSENSITIVE_ORDER
        val ids = nullsFirst(naturalOrder<String>())
        return when (sortMode) {
            // The user's order first; apps not ordered yet follow, patched apps and installed apps first.
            HomeAppSortMode.MANUAL -> HomeAppsThenByIdComparator(
                HomeAppsThenByDisplayNameComparator(
                    HomeAppsThenByPackageInfoDescendingComparator(
                        HomeAppsThenByPinnedDescendingComparator(
                            HomeAppsSortedByIndexComparator(order.withIndex().associate { it.value to it.index }),
                        ),
                    ),
                    nullsFirst(names),
                ),
                ids,
            )
            HomeAppSortMode.NAME_ASC -> HomeAppsThenByIdComparator(HomeAppsSortedByDisplayNameComparator(names), ids)
            // Only the name comparison is reversed; the same ascending ids comparator is passed
            // here as in NAME_ASC.
            HomeAppSortMode.NAME_DESC -> HomeAppsThenByIdComparator(
                HomeAppsSortedByDisplayNameComparator(names.reversed()),
                ids,
            )
        }
    }

    // endregion

    // region Organising the list

    fun hideApp(packageName: String) {
        // Hidden apps are stored by package name, the same key buildState partitions on.
        scope.launch { homeAppButtonPreferences.modify(homeAppButtonPreferences.hiddenApps) { it + packageName } }
    }

    fun unhideApp(packageName: String) {
        scope.launch { homeAppButtonPreferences.modify(homeAppButtonPreferences.hiddenApps) { it - packageName } }
    }

    /** Shows the swipe gestures on the first card again, e.g. once new sources have loaded. */
    fun triggerSwipeGestureHint() {
        // Only the in-memory flag is set; nothing is persisted.
        swipeHintRequested.value = true
    }

    fun markSwipeGestureHintShown() {
        // The request is cleared and the shown state persisted, so the hint stays off until it is
        // triggered again.
        swipeHintRequested.value = false
        scope.launch { homeAppButtonPreferences.swipeHintShown.update(true) }
    }

    /** Keeps [order] (card ids) as the manual order and switches to it. */
    fun saveAppOrder(order: List<String>) {
        scope.launch {
            // distinct gives each id a single index in the manual order.
            homeAppButtonPreferences.appOrder.update(order.distinct())
            homeAppButtonPreferences.setSortMode(HomeAppSortMode.MANUAL)
        }
    }

    fun resetAppOrder() {
        // An empty order leaves every app unordered, placed only by the comparator's later
        // criteria.
        scope.launch { homeAppButtonPreferences.appOrder.update(emptyList()) }
    }

    /** Keeps [order] (card ids) as the order of the apps in source [sourceUid]'s group. */
    fun saveAppSourceOrder(sourceUid: Int, order: List<String>) {
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.sourceAppOrders) {
                // The key is the uid as a string, matching the lookup in buildState.
                it + (sourceUid.toString() to order.distinct())
            }
        }
    }

    fun resetAppSourceOrder(sourceUid: Int) {
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.sourceAppOrders) { it - sourceUid.toString() }
        }
    }

    /** Orders the sources (and so their groups) as [order] gives. */
    fun saveAppSourceGroupOrder(order: List<Int>) {
        // This calls the two-argument function with this object, not this one-argument method, so
        // it does not recurse.
        scope.launch { saveAppSourceGroupOrder(this@HomeApps, order) }
    }

    /**
     * Unlike the other setters, this is called directly rather than launched in the child scope.
     */
    fun setAppSortMode(mode: HomeAppSortMode) = homeAppButtonPreferences.setSortMode(mode)

    fun setAppCategoryViewMode(mode: HomeAppCategoryViewMode) {
        scope.launch { homeAppButtonPreferences.categoryViewMode.update(mode) }
    }

    /** Adds a category named [name] at the end and returns its id. */
    fun createAppCategory(name: String): String {
        // The id is created and returned before the write lands, so homeAppState shows the new
        // category only after the preference emits.
        val id = UUID.randomUUID().toString()
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categories) {
                // The name is trimmed; blank or repeated names are stored as they are.
                it + HomeAppCategory(id, name.trim())
            }
        }
        return id
    }

    fun renameAppCategory(categoryId: String, name: String) {
        scope.launch {
            // An unknown id leaves the list unchanged.
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categories) { categories ->
                categories.map { if (it.id == categoryId) it.copy(name = name.trim()) else it }
            }
        }
    }

    /** Deletes the category; its apps become uncategorized. */
    fun deleteAppCategory(categoryId: String) {
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categories) { categories ->
                categories.filterNot { it.id == categoryId }
            }
            // This is a separate write after the category removal. Between the two writes,
            // buildState already counts assignments to the removed id as uncategorized.
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categoryAssignments) { assignments ->
                assignments.filterValues { it != categoryId }
            }
        }
    }

    /** Orders the categories as [order] (category ids) gives; categories left out keep their place after. */
    fun saveAppCategoryOrder(order: List<String>) {
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categories) { categories ->
                val byId = categories.associateBy { it.id }
                // Duplicate and unknown ids are dropped. The categories that are not named keep
                // their relative order after the named ones.
                val ordered = order.distinct().mapNotNull(byId::get)
                ordered + categories.filterNot { it in ordered }
            }
        }
    }

    /** Collapses or expands a category; a null id stands for the uncategorized apps. */
    fun toggleAppCategoryCollapsed(categoryId: String?) {
        scope.launch {
            // A null id flips the single uncategorized flag instead of a category's own collapsed
            // field.
            if (categoryId == null) {
                homeAppButtonPreferences.modify(homeAppButtonPreferences.uncategorizedCollapsed) { !it }
            } else {
                homeAppButtonPreferences.modify(homeAppButtonPreferences.categories) { categories ->
                    categories.map { if (it.id == categoryId) it.copy(collapsed = !it.collapsed) else it }
                }
            }
        }
    }

    fun toggleAppSourceGroupCollapsed(sourceUid: Int) {
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.expandedSourceGroups) { expanded ->
                val key = sourceUid.toString()
                // For the default source, this set does not affect collapsing, because buildState
                // never collapses the default source's group.
                if (key in expanded) expanded - key else expanded + key
            }
        }
    }

    /** Puts [packageNames] into category [categoryId]; a null id makes them uncategorized. */
    fun assignAppsToCategory(packageNames: Set<String>, categoryId: String?) {
        // Assignments are keyed by package name. A null id removes the packages' entries, and any
        // other id overwrites their current category.
        scope.launch {
            homeAppButtonPreferences.modify(homeAppButtonPreferences.categoryAssignments) { assignments ->
                if (categoryId == null) assignments - packageNames
                else assignments + packageNames.associateWith { categoryId }
            }
        }
    }

    // endregion
}
