package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.apk.DownloadedApk
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.batch.AutoDownload
import app.landadex.manager.domain.batch.BatchApkSource
import app.landadex.manager.domain.batch.BatchInstallOutcome
import app.landadex.manager.domain.batch.BatchInstallPolicy
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.domain.batch.BatchPhase
import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.domain.batch.apkArchitecture
import app.landadex.manager.domain.batch.formFactor
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.manager.DownloadUrlResolver
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.PM
import app.landadex.patcher.patch.InstallerType
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The batch patcher screen: the queue planned by [coordinator], what the user does with each app
 * in it (patches, APK, forced version, accepted signature, exclusion), auto-downloading the APKs
 * that are missing through an APK download helper, and the run and its results.
 */
class BatchPatcherViewModel(
    private val application: Application,
    userMessages: UserMessages,
    private val fs: Filesystem,
    internal val pm: PM,
    val coordinator: BatchPatchCoordinator,
    internal val installedAppRepository: InstalledAppRepository,
    bundleRepository: PatchBundleRepository,
    private val patchSelectionRepository: PatchSelectionRepository,
    internal val sourceMuteRepository: SourceMuteRepository,
    internal val downloadUrlResolver: DownloadUrlResolver,
    private val appVersionCatalog: AppVersionCatalog,
    internal val localApkSources: LocalApkSources,
    private val preferencesManager: PreferencesManager,
    val homeAppButtonPreferences: HomeAppButtonPreferences,
    private val downloadedApkFinder: DownloadedApkFinder,
    private val rootInstaller: RootInstaller,
    val selection: SelectionPanelController,
) : ViewModel() {
    internal val messages = userMessages
    internal val patchBundleRepository = bundleRepository

    val state: StateFlow<BatchRunState?> = coordinator.state

    /** Choosing which source an app is patched with, before its APK is chosen. */
    data class SourcePick(
        val item: BatchPatchItem,
        val choices: List<Pair<PatchBundleInfo.Scoped, PatchBundleSource?>>,
    )

    /** Choosing the APK of an app: a file, the saved original, or a version to download. */
    data class ApkChoice(
        val item: BatchPatchItem,
        val bundleUid: Int?,
        val saved: Any?,
        val versions: List<BundledAppTarget>,
    )

    /** A version of an app whose APK is to be looked for online. */
    data class ApkSearch(
        val item: BatchPatchItem,
        val target: BundledAppTarget,
        /** Started by auto-download rather than by the user. */
        val automatic: Boolean = false,
    )

    /** An app whose missing APK auto-download fetches, at the [recommended] version. */
    data class AutoDownloadCandidate(
        val item: BatchPatchItem,
        val recommended: BundledAppTarget?,
        val options: List<BundledAppTarget>,
    )

    /** What auto-download does next. */
    sealed interface AutoDownloadStep {
        data object Wait : AutoDownloadStep
        data object StartQueue : AutoDownloadStep
        data class Request(val candidate: AutoDownloadCandidate) : AutoDownloadStep
    }

    var sourcePick by mutableStateOf<SourcePick?>(null)
        private set
    var apkChoice by mutableStateOf<ApkChoice?>(null)
        internal set
    var apkSearch by mutableStateOf<ApkSearch?>(null)
        private set
    internal var edit by mutableStateOf<BatchPatchEdit?>(null)
        private set

    /** The app whose picked APK file is awaited. */
    var attachPrompt by mutableStateOf<String?>(null)
        private set

    var autoDownloadEnabled by mutableStateOf(false)
        private set
    var autoDownloadCandidates by mutableStateOf<List<AutoDownloadCandidate>>(emptyList())
        private set
    var autoDownloadSkips by mutableStateOf<Map<String, AutoDownload>>(emptyMap())
        private set

    /** Whether the run starts by itself once auto-download has fetched every APK. */
    var autoStartPending by mutableStateOf(false)
        private set

    /** Whether a helper can open without the user; null while unknown. */
    private var autoHelperAvailable by mutableStateOf<Boolean?>(null)

    /** Ids of the items auto-download already asked a helper for, in this run. */
    private val autoRequested = mutableSetOf<String>()
    private val autoStep = MutableStateFlow<AutoDownloadStep>(AutoDownloadStep.Wait)
    private var autoSearchStartedAt = 0L

    init {
        viewModelScope.launch {
            preferencesManager.autoDownloadApkHelpersInBatch.flow.collect(AutoDownloadEnabledCollector(this@BatchPatcherViewModel))
        }
        viewModelScope.launch {
            combine(
                coordinator.state,
                appVersionCatalog.compatibleVersions,
                patchBundleRepository.appMetadata,
                installedAppRepository.getAll(),
            ) { state, targets, metadata, installedApps ->
                val installedVersions = state?.items.orEmpty().associate { item ->
                    item.packageName to pm.getPackageInfo(item.packageName)?.versionName
                }
                planAutoDownloads(state, targets, metadata, installedVersions, installedApps)
            }.distinctUntilChanged().collect(AutoDownloadResultCollector(this@BatchPatcherViewModel))
        }
        viewModelScope.launch { autoStep.collect(AutoDownloadStepCollector(this@BatchPatcherViewModel)) }
    }

    internal fun setAutoDownloadEnabled(enabled: Boolean) {
        autoDownloadEnabled = enabled
    }

    internal fun setAutoDownloadCandidates(candidates: List<AutoDownloadCandidate>) {
        autoDownloadCandidates = candidates
        nextAutoStep()
    }

    internal fun setAutoDownloadSkips(skips: Map<String, AutoDownload>) {
        autoDownloadSkips = skips
    }

    internal fun setAutoStartPending(pending: Boolean) {
        autoStartPending = pending
    }

    /** Decides the next auto-download step: fetch the next missing APK, or start once none is left. */
    private fun nextAutoStep() {
        if (!autoDownloadEnabled || apkSearch != null) return
        val next = autoDownloadCandidates.firstOrNull { it.item.id !in autoRequested && it.recommended != null }
        autoStep.value = when {
            next != null -> AutoDownloadStep.Request(next)
            autoStartPending && state.value?.phase == BatchPhase.PREFLIGHT && autoDownloadCandidates.isEmpty() ->
                AutoDownloadStep.StartQueue
            else -> AutoDownloadStep.Wait
        }
    }

    internal fun requestAutoDownload(candidate: AutoDownloadCandidate) {
        val target = candidate.recommended ?: return
        autoRequested += candidate.item.id
        apkSearch = ApkSearch(candidate.item, target, automatic = true)
    }

    /** Auto-downloads the missing APKs, then starts the run by itself. */
    fun startAutoDownload() {
        autoRequested.clear()
        autoStartPending = true
        nextAutoStep()
    }

    fun stopAutoDownload() {
        autoStartPending = false
        autoStep.value = AutoDownloadStep.Wait
        if (apkSearch?.automatic == true) apkSearch = null
    }

    fun updateAutoHelperAvailability(available: Boolean?) {
        autoHelperAvailable = available
        // Without a helper that opens by itself, auto-download can't go on.
        if (available == false && apkSearch?.automatic == true) stopAutoDownload()
    }

    /** A helper was opened for the automatic search: its download is watched for. */
    fun onAutoDownloadLaunched() {
        autoSearchStartedAt = System.currentTimeMillis()
        val search = apkSearch ?: return
        viewModelScope.launch {
            downloadedApkFinder.find(search.item.packageName, autoSearchStartedAt)?.let(::useDownloadedApk)
        }
    }

    fun cancelAutoDownload() {
        stopAutoDownload()
    }

    /** Uses an APK a helper downloaded for the searched app. */
    fun useDownloadedApk(apk: DownloadedApk) {
        val search = apkSearch ?: return
        if (apk.packageName != search.item.packageName) return
        apkSearch = null
        viewModelScope.launch {
            settleAttachedApk(true, search.item.id, Uri.fromFile(apk.file))
            nextAutoStep()
        }
    }

    // ---- The queue -------------------------------------------------------------------------

    fun start() = coordinator.start()
    fun stop() = coordinator.stop()
    fun setPolicy(policy: BatchInstallPolicy) = coordinator.setPolicy(policy)
    fun toggleExcluded(itemId: String) = coordinator.toggleExcluded(itemId)
    fun forceVersion(itemId: String) {
        coordinator.forceVersion(itemId)
    }
    fun acceptUnverifiedSignature(itemId: String) {
        coordinator.acceptUnverifiedSignature(itemId)
    }
    fun retryUnfinished() {
        coordinator.retryUnfinished()
    }
    /** Records an app of the run that the install queue installed as [packageName]. */
    fun onItemInstalled(item: BatchPatchItem, packageName: String, installType: InstallType) {
        val outcome = if (installType == InstallType.MOUNT) BatchInstallOutcome.MOUNTED else BatchInstallOutcome.INSTALLED
        coordinator._state.update { run ->
            run?.copy(items = run.items.map { if (it.id == item.id) it.copy(installOutcome = outcome, installedPackageName = packageName) else it })
        }
        viewModelScope.launch { persistInstalled(item, packageName, installType) }
    }

    /** The builds of a run finished with "Install after", for the install queue; taken once per run. */
    fun takeInstallRequests(): List<InstallQueueRequest> {
        val run = state.value?.takeIf { it.phase == BatchPhase.FINISHED && it.policy == BatchInstallPolicy.INSTALL && !it.autoInstallStarted }
            ?: return emptyList()
        coordinator._state.update { it?.copy(autoInstallStarted = true) }
        return run.patchedItems.map { item ->
            InstallQueueRequest(item.patchedBuild!!.file, item.appName, item.packageName, builtForMount = item.useMount,
                onPersistApp = { packageName, type -> onItemInstalled(item, packageName, type); true })
        }
    }

    fun keep() = coordinator.keep()
    fun discard() = coordinator.discard()

    fun openApp(packageName: String) {
        application.packageManager.getLaunchIntentForPackage(packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ?.let(application::startActivity)
    }

    // ---- Editing an item's patches ---------------------------------------------------------

    fun beginEdit(item: BatchPatchItem) {
        viewModelScope.launch { openEdit(item) }
    }

    internal suspend fun openEdit(item: BatchPatchItem) {
        val source = item.source ?: return
        val bundles = patchBundleRepository.scopedBundleInfoFlow(item.packageName, source.version, source.versionCode) {
            source.formFactor()
        }.first().filter { scoped -> item.bundles.any { it.uid == scoped.uid } }
        apkChoice = null
        edit = BatchPatchEdit(
            scope = viewModelScope,
            panel = selection,
            itemId = item.id,
            configurationKey = item.configurationKey,
            packageName = item.packageName,
            appName = item.appName,
            bundles = bundles,
            savedSelection = item.selection,
            newPatches = emptyMap(),
            initialOptions = item.options,
            installerType = if (item.useMount) InstallerType.MOUNT else InstallerType.STANDARD,
            apkArchitecture = source.apkArchitecture(),
            allowIncompatible = item.forceVersionMismatch,
        )
    }

    fun applyEdit() {
        val current = edit ?: return
        coordinator.applyEdit(current.itemId, current.selection, current.options)
        edit = null
    }

    fun cancelEdit() {
        edit = null
    }

    // ---- Choosing an item's APK ------------------------------------------------------------

    /** Asks first which source to patch with when several offer the app, then for its APK. */
    fun beginApkChoice(item: BatchPatchItem) {
        viewModelScope.launch {
            val choices = loadSourceChoices(item)
            if (choices.size > 1 && item.chosenBundleUid == null) sourcePick = SourcePick(item, choices)
            else showApkChoice(item, item.chosenBundleUid ?: choices.singleOrNull()?.first?.uid)
        }
    }

    fun pickSource(bundleUid: Int, remember: Boolean) {
        val pick = sourcePick ?: return
        sourcePick = null
        viewModelScope.launch {
            coordinator.chooseBundle(pick.item.id, bundleUid)?.join()
            pickSource(pick, remember, bundleUid)
        }
    }

    fun cancelSourcePick() {
        sourcePick = null
    }

    internal suspend fun showApkChoice(item: BatchPatchItem, bundleUid: Int?) {
        val versions = appVersionCatalog.compatibleVersions.first()[item.packageName].orEmpty()
            .filter { bundleUid == null || it.bundleUid == bundleUid }
        apkChoice = ApkChoice(item, bundleUid, savedApkChoice(item), versions)
    }

    fun cancelApkChoice() {
        apkChoice = null
    }

    /** The user is picking an APK file for the item. */
    fun promptAttach(itemId: String) {
        attachPrompt = itemId
    }

    fun dismissAttachPrompt() {
        attachPrompt = null
    }

    /** The APK file the user picked for the prompted item. */
    fun onApkPicked(uri: Uri?) {
        val itemId = attachPrompt ?: return
        attachPrompt = null
        if (uri == null) return
        viewModelScope.launch { settleAttachedApk(false, itemId, uri) }
    }

    /** Looks for the APK of [target]'s version online. */
    fun selectApkVersion(target: BundledAppTarget) {
        val choice = apkChoice ?: return
        apkChoice = null
        apkSearch = ApkSearch(choice.item, target)
    }

    /** Opens where the searched APK can be downloaded, handing the page to [open]. */
    fun confirmApkSearch(open: (String) -> Unit) {
        val search = apkSearch ?: return
        viewModelScope.launch {
            val version = search.target.target.version ?: search.item.version.orEmpty()
            autoSearchStartedAt = System.currentTimeMillis()
            resolvedApkSearch(search.item, version, search.target)
                ?.let { open(it.toString()) }
        }
    }

    fun cancelApkSearch() {
        if (apkSearch?.automatic == true) stopAutoDownload()
        apkSearch = null
    }

    /** Copies the picked APK into the workspace; null when it can't be read. */
    internal fun copyToWorkspace(uri: Uri): File? = runCatching {
        val file = fs.uiTempDir.resolve("batch-${System.nanoTime()}.apk")
        application.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file
    }.getOrNull()

    internal suspend fun settleGivenApk(itemId: String, settling: Job?, clearAutoSkip: Boolean = true) {
        if (clearAutoSkip) autoDownloadSkips = autoDownloadSkips - itemId
        settleGivenApk(settling, picked = true, itemId = itemId)
    }
}
