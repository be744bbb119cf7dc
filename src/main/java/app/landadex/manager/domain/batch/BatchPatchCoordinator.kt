package app.landadex.manager.domain.batch

import android.app.Application
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.notification.OngoingContent
import app.landadex.manager.notification.PatchingNotifications
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.PM
import app.landadex.manager.worker.WorkerRepository
import app.landadex.patcher.patch.compareVersions
import java.io.File
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Runs batch patching: plans a queue of targets into items (through [BatchPlanResolver]), lets
 * them be edited while in [BatchPhase.PREFLIGHT], patches the runnable ones one after another
 * through the patcher worker, and keeps a queue the user chose to keep across restarts.
 */
class BatchPatchCoordinator(
    internal val app: Application,
    internal val prefs: PreferencesManager,
    private val planResolver: BatchPlanResolver,
    internal val pm: PM,
    internal val fs: Filesystem,
    internal val savedConfiguration: SavedPatchConfiguration,
    internal val patchBundleRepository: PatchBundleRepository,
    internal val installedAppRepository: InstalledAppRepository,
    private val originalApkRepository: OriginalApkRepository,
    internal val workerRepository: WorkerRepository,
    private val foregroundWork: ForegroundWork,
    private val rootInstaller: RootInstaller,
    private val scope: AppCoroutineScope,
) {
    internal val _state = MutableStateFlow<BatchRunState?>(null)

    /** The run being planned, edited, run or just finished; null when there is none. */
    val state: StateFlow<BatchRunState?> = _state.asStateFlow()

    internal val json = Json { ignoreUnknownKeys = true }

    /** The queue saved for later, as kept in the preferences. */
    val savedQueue: Flow<SavedBatchQueue?> = DecodedQueueFlow(prefs.batchQueue.flow, this)

    /** Whether the saved queue was already taken up by a plan in this process. */
    internal var hasPlanned = false

    /** The patcher work of the item being patched. */
    internal var activeWorkId: UUID? = null

    private var pending: Job? = null
    private var runJob: Job? = null

    val isRunning: Boolean get() = _state.value?.isActive == true

    init {
        // The initial null is not written: it would erase the queue saved by an earlier session.
        scope.launch {
            QueueMappingFlow(_state.drop(1)).distinctUntilChanged().collect(BatchQueueSaver(this@BatchPatchCoordinator))
        }
        // Items waiting in preflight are replanned when the patched apps they replace change.
        scope.launch {
            installedAppRepository.getAll()
                .map { apps -> apps.associate { it.currentPackageName to (it.version to it.installType) } }
                .collect(PreviousMapCollector(kotlin.jvm.internal.Ref.ObjectRef(), this@BatchPatchCoordinator))
        }
    }

    internal fun decodeQueue(data: String?): SavedBatchQueue? =
        data?.takeIf { it.isNotBlank() }?.let {
            runCatching { json.decodeFromString(SavedBatchQueue.serializer(), it) }.getOrNull()
        }

    /**
     * Adds [targets] to the run: to the plan in preflight, or to a fresh plan (with the saved
     * queue, the first time) when there is none. An empty list just takes up the saved queue.
     */
    fun enqueue(targets: List<BatchTarget>): Job {
        val previous = pending
        return scope.launch { EnqueueAction(previous, this@BatchPatchCoordinator, targets)(this) }.also { pending = it }
    }

    internal suspend fun planFresh(
        targets: List<BatchTarget>,
        policy: BatchInstallPolicy,
        excluded: Set<String>,
        restored: Boolean,
    ) {
        hasPlanned = true
        // Until resolved, each target stands as an item that has no APK yet, so a kept queue stays
        // whole in the preferences.
        val placeholders = targets.map { target ->
            BatchPatchItem(
                target = target,
                appName = target.packageName,
                source = null,
                selection = emptyMap(),
                options = emptyMap(),
                bundles = emptyList(),
                state = BatchItemState.NEEDS_APK,
            ).let { if (it.id in excluded) it.excluded() else it }
        }
        _state.value = BatchRunState(placeholders, BatchPhase.PLANNING, policy, kept = restored)
        val items = resolveAll(targets).map { if (it.id in excluded) it.excluded() else it }
        _state.update { it?.copy(items = items, phase = BatchPhase.PREFLIGHT) }
    }

    internal suspend fun append(current: BatchRunState, targets: List<BatchTarget>) {
        val known = current.items.mapTo(HashSet()) { it.id }
        val added = resolveAll(targets.distinctBy { it.id }.filter { it.id !in known })
        _state.update { state ->
            if (state?.phase != BatchPhase.PREFLIGHT) state
            else state.copy(items = state.items + added.filter { new -> state.items.none { it.id == new.id } })
        }
    }

    private suspend fun resolveAll(targets: List<BatchTarget>): List<BatchPatchItem> =
        planResolver.resolve(targets).let { result ->
            // Both lists keep the targets' order; put the items back in it.
            val byId = (result.items + result.unusable).associateBy { it.id }
            targets.mapNotNull { byId[it.id] }
        }

    internal suspend fun replan(item: BatchPatchItem): BatchPatchItem = planResolver.resolveAgain(item)

    /** Replans the items in preflight whose app [changed] (package names). */
    internal fun refreshApps(changed: Set<String>) {
        val state = _state.value ?: return
        if (state.phase != BatchPhase.PREFLIGHT) return
        state.items
            .filter { (it.packageName in changed || it.id in changed) && it.state != BatchItemState.EXCLUDED }
            .forEach { item -> scope.launch { ReresolveItemJob(this@BatchPatchCoordinator, item.id, item, ReplanRef(this@BatchPatchCoordinator)::invoke)() } }
    }

    private fun itemOf(itemId: String): BatchPatchItem? =
        _state.value?.takeIf { it.phase == BatchPhase.PREFLIGHT }?.items?.firstOrNull { it.id == itemId }

    /** Replans an item in preflight with [resolve]; null when there is no such item. */
    private fun reresolve(itemId: String, resolve: suspend (BatchPatchItem) -> BatchPatchItem): Job? {
        val item = itemOf(itemId) ?: return null
        return scope.launch { ReresolveItemJob(this@BatchPatchCoordinator, itemId, item, resolve)() }
    }

    /** Patches the item from the APK [file] the user gave. */
    fun attachApk(itemId: String, file: File): Job? =
        reresolve(itemId) { planResolver.resolveAgain(it, attachedFile = file) }

    /**
     * Patches the item from the downloaded APK [file], unless the item meanwhile got an APK of a
     * newer version: then that one is kept.
     */
    fun attachFetchedApk(itemId: String, file: File): Job? = reresolve(itemId) { item ->
        val fetched = planResolver.resolveAgain(item, attachedFile = file)
        val current = item.source
        if (current != null && fetched.source != null && compareVersions(current.version, fetched.source.version) > 0) item
        else fetched
    }

    fun forceVersion(itemId: String): Job? = reresolve(itemId, ForceVersion(planResolver)::invoke)

    fun acceptUnverifiedSignature(itemId: String): Job? =
        reresolve(itemId, AcceptUnverifiedSignatureRef(planResolver)::invoke)

    /** Patches the item with the sources' patches of [bundleUid] only. */
    fun chooseBundle(itemId: String, bundleUid: Int): Job? =
        reresolve(itemId) { planResolver.resolveAgain(it.copy(chosenBundleUid = bundleUid)) }

    private fun updateItem(itemId: String, change: (BatchPatchItem) -> BatchPatchItem) = _state.update { state ->
        if (state?.phase != BatchPhase.PREFLIGHT) state
        else state.copy(items = state.items.map { if (it.id == itemId) change(it) else it })
    }

    fun toggleExcluded(itemId: String) = updateItem(itemId) {
        if (it.state == BatchItemState.EXCLUDED) it.included() else it.excluded()
    }

    /** Replaces the item's patches and options with the ones edited by hand. */
    fun applyEdit(itemId: String, selection: Map<Int, Set<String>>, options: Map<Int, Map<String, Map<String, Any?>>>) = updateItem(itemId) {
        val edited = it.copy(selection = selection, options = options, selectedByHand = true, selectionEdited = true)
        edited.copy(state = edited.stateForSelection(it.state))
    }

    fun setPolicy(policy: BatchInstallPolicy) {
        _state.update { it?.copy(policy = policy) }
        scope.launch { prefs.batchInstallPolicy.update(policy) }
    }

    /** Keeps the pending queue for later, saved across restarts. */
    fun keep() = _state.update { if (it?.isPending == true) it.copy(kept = true) else it }

    /** Drops the pending or finished run, and with it the saved queue. */
    fun discard() {
        if (isRunning) return
        _state.value = null
    }

    /** Starts patching the runnable items of the plan. */
    fun start() {
        val state = _state.value ?: return
        if (state.phase != BatchPhase.PREFLIGHT || state.runnable.isEmpty()) return
        _state.value = state.copy(phase = BatchPhase.RUNNING, finishedInForeground = false, autoInstallStarted = false)
        runJob = scope.launch { runQueue() }
    }

    /** Stops the run: the item being patched and those still waiting end as cancelled. */
    fun stop() {
        if (!isRunning) return
        runJob?.cancel()
        activeWorkId?.let(workerRepository::cancel)
    }

    /** Plans the failed and cancelled items of a finished run again, and runs them. */
    fun retryUnfinished(): Job? {
        val state = _state.value?.takeIf { it.phase == BatchPhase.FINISHED } ?: return null
        val stale = state.items.filter { it.state == BatchItemState.FAILED || it.state == BatchItemState.CANCELLED }
        if (stale.isEmpty()) return null
        return scope.launch {
            val refreshed = coroutineScope { RefreshedStaleItems(this@BatchPatchCoordinator, stale)(this) }.associateBy { it.id }
            _state.update { current ->
                current?.copy(
                    // Items that already succeeded are done with: only the retried ones run.
                    // Items that already succeeded keep their result and don't run again.
                    items = current.items.map { item -> refreshed[item.id] ?: item },
                    phase = BatchPhase.PREFLIGHT,
                    activeIndex = null,
                    activeRun = null,
                )
            }
            start()
        }
    }

    private suspend fun runQueue() {
        val hold = foregroundWork.hold(OngoingContent(app.getString(R.string.batch_patch_title), live = true))
        try {
            while (true) {
                val state = _state.value ?: break
                val index = state.items.indexOfFirst { it.state.isRunnable }
                if (index < 0) break
                val item = state.items[index]
                val progress = withContext(kotlinx.coroutines.Dispatchers.Main) {
                    PatchRunProgress(app, (item.source as? BatchApkSource.Installed)?.isSplit == true, item.patchCount)
                }
                setItem(index, item.copy(state = BatchItemState.RUNNING)) {
                    it.copy(activeIndex = index, activeRun = progress)
                }
                hold.update(
                    OngoingContent(
                        app.getString(R.string.batch_patch_title),
                        item.appName,
                        live = true,
                        patchProgress = (state.processed + 1) to state.total,
                    )
                )
                val result = try {
                    patchItem(item, progress)?.let { build ->
                        item.copy(state = BatchItemState.SUCCEEDED, patchedBuild = build, message = null)
                    } ?: item.copy(state = BatchItemState.FAILED, message = progress.failedPatches.firstOrNull())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    item.copy(state = BatchItemState.FAILED, message = e.message ?: e.javaClass.simpleName)
                }
                setItem(index, result) { it.copy(activeIndex = null, activeRun = null) }
            }
        } catch (e: CancellationException) {
            // Stopped: what was running or waiting ends as cancelled.
            _state.update { state ->
                state?.copy(
                    items = state.items.map {
                        if (it.state == BatchItemState.RUNNING || it.state.isRunnable) it.copy(state = BatchItemState.CANCELLED) else it
                    },
                    activeIndex = null,
                    activeRun = null,
                )
            }
        } finally {
            withContext(NonCancellable) { finishRun(hold) }
        }
    }

    private fun setItem(index: Int, item: BatchPatchItem, change: (BatchRunState) -> BatchRunState) = _state.update { state ->
        state?.let { change(it.copy(items = it.items.toMutableList().also { list -> list[index] = item })) }
    }

    /** Installs the run's patched apps without asking, when the policy says so and root allows it. */
    internal suspend fun installUnattendedIfRequested() {
        val state = _state.value ?: return
        if (state.policy != BatchInstallPolicy.INSTALL_UNATTENDED || state.patchedItems.isEmpty()) return
        _state.update { it?.copy(autoInstallStarted = true) }
        val rooted = rootInstaller.hasRootAccess()
        val outcomes = state.patchedItems.associate { item ->
            val build = item.patchedBuild!!
            val outcome = if (!rooted) {
                BatchInstallOutcome.FAILED to app.getString(R.string.batch_patch_install_needs_root)
            } else try {
                rootInstaller.installPackage(build.file, asPlayStore = false)
                installedAppRepository.addOrUpdate(
                    currentPackageName = build.exportData.packageName,
                    originalPackageName = item.packageName,
                    version = build.exportData.appVersion ?: item.version.orEmpty(),
                    installType = InstallType.ROOT,
                    patches = item.selection,
                    sources = item.patchSourcesByUid,
                    isClone = build.exportData.isClone,
                )
                BatchInstallOutcome.INSTALLED to null
            } catch (e: Exception) {
                BatchInstallOutcome.FAILED to (e.message ?: e.javaClass.simpleName)
            }
            item.id to outcome
        }
        _state.update { current ->
            current?.copy(items = current.items.map { item ->
                outcomes[item.id]?.let { (outcome, message) ->
                    item.copy(installOutcome = outcome, installMessage = message, installedPackageName = item.patchedBuild?.exportData?.packageName?.takeIf { outcome == BatchInstallOutcome.INSTALLED })
                } ?: item
            })
        }
    }

    /** Tells of the finished run by a notification when the app is not in sight. */
    internal fun announceCompletion() {
        val state = _state.value ?: return
        if (state.finishedInForeground || !state.hasOutcome) return
        PatchingNotifications.showBatchResult(app, state.succeeded, state.failed, state.skipped, silent = false)
    }

    /** Keeps the original APK [selectedApp] came from, when the settings ask for it. */
    internal suspend fun saveOriginalApk(item: BatchPatchItem, selectedApp: SelectedApp, version: String) {
        if (!prefs.saveOriginalApks.get()) return
        val local = selectedApp as? SelectedApp.Local ?: return
        originalApkRepository.saveOriginalApk(item.packageName, item.version ?: version, local.file)
    }

    /** Deletes the temporary copy the run patched from. */
    internal fun cleanupInput(item: BatchPatchItem, selectedApp: SelectedApp, succeeded: Boolean) {
        val local = selectedApp as? SelectedApp.Local ?: return
        // A file the user attached stays while the item may still be retried.
        if (local.temporary && (succeeded || item.source !is BatchApkSource.UserFile)) local.file.delete()
    }
}
