package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.PowerManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.manager.AfterPatching
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.patch.PatchSourceRef
import app.landadex.manager.patcher.worker.PatcherWorker
import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.manager.ui.model.PostPatchPrompts
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.State
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.patcher.PatcherErrorInfo
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.ExportNameFormatter
import app.landadex.manager.util.PM
import app.landadex.manager.worker.WorkerRepository
import app.landadex.patcher.apk.SplitArchive
import java.io.File
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.selection.SavedPatchConfiguration

/**
 * Runs a patch with the [params] the patch flow handed over and follows it: the steps and log of
 * the run, success or failure, then saving or sharing the patched APK.
 */
class PatcherViewModel(
    val params: Patcher.ViewModelParams,
    application: Application,
    private val userMessages: UserMessages,
    val fs: Filesystem,
    val pm: PM,
    private val workerRepository: WorkerRepository,
    private val patchBundleRepository: PatchBundleRepository,
    private val prefs: PreferencesManager,
    private val savedStateHandle: SavedStateHandle,
    /** Installs the patched app; its state and dialogs show on the patcher screen. */
    val installViewModel: InstallViewModel,
    private val installedAppRepository: InstalledAppRepository,
    private val savedPatchConfiguration: SavedPatchConfiguration,
    private val optionsPreferencesManager: PatchOptionsPreferencesManager,
    private val originalApkRepository: OriginalApkRepository,
    private val installerManager: InstallerManager,
    private val foregroundWork: ForegroundWork,
) : ViewModel() {
    val app: Application = application

    /** The package of the app the run patches. */
    val packageName get() = params.selectedApp.packageName

    /** The version of the input app; "unknown" when it has none. */
    val version: String = params.selectedApp.version ?: app.getString(R.string.unknown)

    /** Whether the patched app is mounted over the original rather than installed. */
    val usingMountInstall get() = params.useMount

    /** The APK being patched: the given one, or the stored merged copy of a split archive. */
    var inputFile: File? = (params.selectedApp as? SelectedApp.Local)?.file

    /** Where the signed patched APK is written. */
    val outputFile: File = fs.tempDir.resolve("output.apk")

    /** The steps, progress and log of the run. */
    var patchRun by mutableStateOf(patchRunOf(params.selectedPatches))
        private set

    private fun patchRunOf(patches: Map<Int, Set<String>>) = PatchRunProgress(
        app,
        splitApk = inputFile?.let(SplitArchive::isSplitArchive) == true,
        totalPatches = patches.values.sumOf { it.size },
    )

    /** The log of the run, as (level, line) pairs. */
    val logs: List<Pair<LogLevel, String>> get() = patchRun.logs

    private val logger = object : Logger {
        override fun log(level: LogLevel, message: String) {
            viewModelScope.launch(Dispatchers.Main.immediate) { patchRun.log(level, message) }
        }
    }

    /** Null while the run goes on; then whether it succeeded. */
    internal val _patcherSucceeded = MutableStateFlow<Boolean?>(null)
    val patcherSucceeded: StateFlow<Boolean?> = _patcherSucceeded.asStateFlow()

    internal val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    private var running by mutableStateOf(false)

    /** Whether the run is going on. */
    val isPatching get() = running

    /** Whether the success screen is shown (it follows the run's success shortly). */
    var showSuccessScreen by mutableStateOf(false)
        private set

    /** Whether the settings asked to install the patched app right after patching. */
    var autoInstallRequested by mutableStateOf(false)
        private set

    /** Why the run failed, when it did. */
    var failureMessage by mutableStateOf<String?>(null)
        private set

    var patchingCompletedAt: Long? = null
    var patchingCompletedInForeground = false

    /** Whether the APK was saved with the last export. */
    var exported by mutableStateOf(false)
        private set

    /** Names of the patches that failed, in the order they failed. */
    val failedPatches = mutableStateListOf<String>()

    private var exportMetadata: ApkExportData? = null
    private var workId: UUID? = savedStateHandle.get<String>(WORK_ID_KEY)?.let(UUID::fromString)

    /** The patches and options the run is started with, once the checks before it are through. */
    private var runPatches = params.selectedPatches
    private var runOptions = params.options

    /** Patches the run asks for that its sources don't offer, by bundle uid, while the user is asked. */
    private var missingByBundle = emptyMap<Int, Set<String>>()

    /** The names of the patches the run asks for that its sources don't offer: the user is asked. */
    var missingPatches by mutableStateOf<List<String>>(emptyList())
        private set

    /** Option values naming files the app can't read: the user is asked before the run starts. */
    var inaccessibleOptionPaths by mutableStateOf<List<String>>(emptyList())
        private set

    /** Whether the offer to let patching go on in the background (no battery optimisation) is shown. */
    var showBatteryOptimizationDialog by mutableStateOf(false)
        private set

    /** Whether the install after patching waits for the user's word (the run ended out of sight). */
    var awaitingInteraction by mutableStateOf(false)
        private set

    /**
     * The package name the app was expected under and the one the patched app has, while the user
     * is asked whether to install it under the new name.
     */
    var pendingRename by mutableStateOf<Pair<String, String>?>(null)
        private set
    private var renameAccepted = false

    /** The notification and tour prompts after a successful run. */
    val postPatchPrompts = PostPatchPrompts(app, prefs, viewModelScope)

    init {
        // A view model rebuilt for a run that is going on follows it instead of starting another.
        val running = workId
        if (running != null) observeWorker(running) else prepare()
    }

    /** The run starts once the patches it asks for are offered and the files its options name can be read. */
    private fun prepare() {
        viewModelScope.launch {
            val offered = patchBundleRepository.bundleState.first().info
            missingByBundle = runPatches.mapValues { (uid, names) ->
                val patches = offered[uid]?.patches.orEmpty().mapTo(HashSet()) { it.name }
                names.filterTo(LinkedHashSet()) { it !in patches }
            }.filterValues { it.isNotEmpty() }
            if (missingByBundle.isNotEmpty()) {
                missingPatches = missingByBundle.values.flatten()
            } else {
                checkOptionPaths()
            }
        }
    }

    /** The run goes on with the patches that are offered. */
    fun continueWithoutMissingPatches() {
        val missing = missingByBundle
        missingByBundle = emptyMap()
        missingPatches = emptyList()
        runPatches = runPatches.mapValues { (uid, names) -> names - missing[uid].orEmpty() }.filterValues { it.isNotEmpty() }
        if (runPatches.isEmpty()) fail(app.getString(R.string.patcher_no_patches)) else {
            patchRun = patchRunOf(runPatches)
            checkOptionPaths()
        }
    }

    // Option values that are paths (absolute, as a file picker gives them) must be readable here.
    private fun checkOptionPaths() {
        val paths = runOptions.values.asSequence()
            .flatMap { it.values }
            .flatMap { it.values }
            .filterIsInstance<String>()
            .filter { it.startsWith("/") && !File(it).canRead() }
            .distinct()
            .toList()
        if (paths.isEmpty()) start() else inaccessibleOptionPaths = paths
    }

    /** The option paths are checked again, now that the app may read the storage. */
    fun retryAfterPermission() {
        inaccessibleOptionPaths = emptyList()
        checkOptionPaths()
    }

    /** The options naming files that can't be read fall back to their defaults, and the run starts. */
    fun clearInaccessibleOptionPaths() {
        val paths = inaccessibleOptionPaths.toSet()
        inaccessibleOptionPaths = emptyList()
        runOptions = runOptions.mapValues { (_, patches) ->
            patches.mapValues { (_, options) -> options.filterValues { it !in paths } }
        }
        start()
    }

    /** The system's answer to the battery optimisation request came back. */
    fun onBatteryOptimizationDialogResult() {
        showBatteryOptimizationDialog = false
    }

    private fun start() {
        val input = inputFile ?: return fail(app.getString(R.string.patcher_no_input))
        outputFile.delete()
        setPatching(true)
        // Patching stops when the system restricts the app in the background: offered once a session.
        val power = app.getSystemService(PowerManager::class.java)
        if (!batteryOptimizationOffered && power?.isIgnoringBatteryOptimizations(app.packageName) == false) {
            batteryOptimizationOffered = true
            showBatteryOptimizationDialog = true
        }
        val args = PatcherWorker.Args(
            input = (params.selectedApp as SelectedApp.Local).copy(file = input),
            output = outputFile.absolutePath,
            selectedPatches = runPatches,
            options = runOptions,
            logger = logger,
            onPatchCompleted = { withContext(Dispatchers.Main) { patchRun.onPatchCompleted() } },
            onPatchingRestarted = { withContext(Dispatchers.Main) { patchRun.onRestart() } },
            setInputFile = { file, needsSplit, merged -> relocateInput(file, needsSplit, merged) },
            onProgress = { name, state, message ->
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    BuildWorkerArgsProgress(patchRun)(name, state, message)
                }
            },
            onPatchFailed = { name ->
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    failedPatches += name
                    BuildWorkerArgsPatchFailed(patchRun)(name)
                }
            },
            onTaskProgress = { task, done, total ->
                viewModelScope.launch(Dispatchers.Main.immediate) {
                    BuildWorkerArgsTaskProgress(patchRun)(task, done, total)
                }
            },
        )
        val id = workerRepository.launchExpedited(PatcherWorker::class.java, PatcherWorker.WORK_NAME, args)
        workId = id
        savedStateHandle[WORK_ID_KEY] = id.toString()
        observeWorker(id)
    }

    /** The run's input is now the merged APK [file]: a stored copy replaces the earlier input. */
    private suspend fun relocateInput(file: File, needsSplit: Boolean, merged: Boolean) {
        val stored = withContext(Dispatchers.IO) { BuildWorkerArgsStoredFile(this@PatcherViewModel, file)() }
        val previous = inputFile
        // Only a copy the run made may go; the user's own file stays.
        if (previous != null && previous != stored && previous.parentFile == fs.tempDir) {
            withContext(Dispatchers.IO) { BuildWorkerArgsDeletePrevious(previous)() }
        }
        withContext(Dispatchers.Main) { BuildWorkerArgsRelocate(this@PatcherViewModel, stored, needsSplit, merged)() }
    }

    private fun observeWorker(id: UUID) {
        viewModelScope.launch {
            val info = workerRepository.workInfo(id).filterNotNull().first { it.state.isFinished }
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> {
                    // The original APK is kept, as a batch run keeps it, before its temporary copy goes.
                    val original = (params.selectedApp as? SelectedApp.Local)?.takeIf { prefs.saveOriginalApks.get() }
                    original?.let { originalApkRepository.saveOriginalApk(packageName, version, it.file) }
                    ObserveWorkerCompletion(this@PatcherViewModel)()
                    postPatchPrompts.show()
                }
                WorkInfo.State.CANCELLED -> fail(app.getString(R.string.patcher_cancelled))
                else -> fail(info.outputData.getString(PatcherWorker.FAILURE_KEY))
            }
        }
    }

    private fun fail(message: String?) {
        showBatteryOptimizationDialog = false
        failureMessage = message
        patchRun.failCurrentStep(message)
        setPatching(false)
        cleanupTemporaryInput()
        _patcherSucceeded.value = false
    }

    fun setPatching(patching: Boolean) {
        running = patching
    }

    /** Stops the run. */
    fun cancel() {
        workId?.let(workerRepository::cancel)
    }

    /** Deletes the input copy the run made (a temporary APK or the stored merged one). */
    fun cleanupTemporaryInput() {
        val selected = params.selectedApp as? SelectedApp.Local ?: return
        val input = inputFile
        if (input != null && input != selected.file && input.parentFile == fs.tempDir) input.delete()
        if (selected.temporary) selected.file.delete()
    }

    /** The success screen follows the success once its progress has been seen. */
    fun scheduleSuccessScreen() {
        viewModelScope.launch {
            delay(SUCCESS_SCREEN_DELAY)
            showSuccessScreen = true
        }
    }

    fun hideSuccessScreen() {
        showSuccessScreen = false
    }

    /**
     * Installs the patched app when the settings ask for it after patching. Installing asks the
     * user (the system's prompt), so a run that ended out of sight waits for the user's word.
     */
    fun scheduleAutoInstallIfNeeded() {
        viewModelScope.launch {
            autoInstallRequested = prefs.afterPatching.get() == AfterPatching.INSTALL
            if (!autoInstallRequested) return@launch
            if (patchingCompletedInForeground) installPatchedApp() else awaitingInteraction = true
        }
    }

    /** The user lets the install after patching go ahead. */
    fun allowInteraction() {
        installPatchedApp()
    }

    /** The user doesn't want the install after patching now. */
    fun rejectInteraction() {
        awaitingInteraction = false
    }

    /**
     * Installs (or mounts) the patched app. An app that comes out under another package name than
     * the one it was patched for (or repatches) is installed once the user accepts the new name.
     */
    fun installPatchedApp() {
        awaitingInteraction = false
        viewModelScope.launch {
            val info = patchedApp() ?: return@launch
            val expected = params.targetPackageName ?: packageName
            if (info.packageName != expected && !renameAccepted) {
                pendingRename = expected to info.packageName
                return@launch
            }
            ensureExportMetadata()
            val installedVersion = info.versionName ?: version
            installViewModel.install(
                InstallQueueRequest(
                    file = outputFile,
                    appName = exportMetadata?.appName ?: packageName,
                    originalPackageName = packageName,
                    installedApp = installedAppRepository.get(expected),
                    builtForMount = usingMountInstall,
                    onPersistApp = { installed, type -> recordInstalled(installed, installedVersion, type) },
                )
            )
        }
    }

    /** The patched app is installed under its new package name. */
    fun confirmRename() {
        pendingRename = null
        renameAccepted = true
        installPatchedApp()
    }

    fun declineRename() {
        pendingRename = null
    }

    // The app is recorded as patched with this run's patches; its APK is kept when the settings say so.
    private suspend fun recordInstalled(installed: String, installedVersion: String, type: InstallType): Boolean {
        installedAppRepository.addOrUpdate(
            currentPackageName = installed,
            originalPackageName = packageName,
            version = installedVersion,
            installType = type,
            patches = runPatches,
            isClone = producedClone(installed),
            appLabel = exportMetadata?.appName,
            sources = patchBundleRepository.sources.first().associate { it.uid to PatchSourceRef(it.displayTitle, it.version) },
        )
        if (prefs.savePatchedApks.get()) {
            withContext(Dispatchers.IO) {
                outputFile.copyTo(fs.getPatchedAppFile(installed, installedVersion), overwrite = true)
            }
        }
        return true
    }

    /** The patched APK's package info, once it is written. */
    suspend fun patchedApp(): PackageInfo? = withContext(Dispatchers.IO) {
        outputFile.takeIf { it.exists() }?.let { pm.getPackageInfo(it) }
    }

    /** The sources the run took patches from, with their versions. */
    suspend fun collectSelectedBundleMetadata(): List<PatchSourceRef> {
        val sources = patchBundleRepository.sources.first().associateBy { it.uid }
        return runPatches.keys.mapNotNull { uid ->
            sources[uid]?.let { PatchSourceRef(it.displayTitle, it.version) }
        }
    }

    /** Whether the patched app [patchedPackageName] is a clone under another package name. */
    fun producedClone(patchedPackageName: String) = patchedPackageName != packageName

    suspend fun refreshExportMetadata() {
        exportMetadata = PatcherViewModelBuildExportMetadata(null, this)()
    }

    suspend fun ensureExportMetadata() {
        if (exportMetadata == null) refreshExportMetadata()
    }

    /** The name the patched APK is saved or shared under. */
    suspend fun resolvedExportFileName(): String {
        ensureExportMetadata()
        return exportMetadata?.let(ExportNameFormatter::format) ?: "$packageName.apk"
    }

    /** Saves the patched APK into the document at [uri]. */
    fun export(uri: Uri?) {
        viewModelScope.launch { ExportFile(uri, this@PatcherViewModel)() }
    }

    fun finishExport(saved: Boolean) {
        exported = saved
        userMessages.show(if (saved) R.string.save_apk_success else R.string.saved_app_export_failed)
    }

    /** What the error report tells about the run. */
    fun buildErrorInfo() = PatcherErrorInfo(
        appName = exportMetadata?.appName ?: packageName,
        packageName = packageName,
        appVersion = version,
        patchCount = patchRun.totalPatches,
        failedPatch = failedPatches.firstOrNull(),
        bundles = runPatches.keys.toList(),
        stripsNativeLibs = prefs.stripUnusedNativeLibs.getBlocking(),
    )

    override fun onCleared() {
        super.onCleared()
        // A run whose screen is gone is not followed any more.
        if (_patcherSucceeded.value == null) cancel()
    }

    private companion object {
        const val WORK_ID_KEY = "patcher_work_id"
        val SUCCESS_SCREEN_DELAY = 600.milliseconds

        /** Whether the battery optimisation offer was made in this session. */
        var batteryOptimizationOffered = false
    }
}
