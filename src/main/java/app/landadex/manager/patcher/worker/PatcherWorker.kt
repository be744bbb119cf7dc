package app.landadex.manager.patcher.worker

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.StatFs
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.landadex.manager.BuildConfig
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.notification.OngoingContent
import app.landadex.manager.notification.PatchingNotifications
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.runtime.PatcherKilledException
import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.patcher.runtime.PatcherVm
import app.landadex.manager.patcher.runtime.Runtime
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.patcher.apk.SplitArchive
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.State
import app.landadex.manager.util.bytesToMebibytes
import app.landadex.manager.worker.WorkerRepository
import app.landadex.patcher.PatcherTask
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Runs one patch run in the background: the patches on the input APK through the [Runtime], then
 * signs the result into [Args.output], reporting every step through the [Args] callbacks and the
 * ongoing notification.
 */
class PatcherWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters), KoinComponent {
    private val workerRepository: WorkerRepository by inject()
    private val prefs: PreferencesManager by inject()
    private val keystoreManager: KeystoreManager by inject()
    private val fs: Filesystem by inject()
    private val patchBundleRepository: PatchBundleRepository by inject()
    private val processes: PatcherProcesses by inject()
    private val jvmInstallation: JvmInstallation by inject()
    private val foregroundWork: ForegroundWork by inject()

    /** The ongoing notification while this worker runs. */
    private var hold: ForegroundWork.Hold? = null

    /**
     * What a run gets from whoever starts it: the [input] app and where the signed APK goes
     * ([output]), the patches and options by bundle uid, the [logger], and the callbacks the
     * progress goes to. [setInputFile] is handed the merged APK when a split archive was merged
     * and kept, with whether it needed the split step and whether it was merged.
     */
    data class Args(
        val input: SelectedApp,
        val output: String,
        val selectedPatches: Map<Int, Set<String>>,
        val options: Map<Int, Map<String, Map<String, Any?>>>,
        val logger: Logger,
        val onPatchCompleted: suspend () -> Unit,
        val onPatchingRestarted: suspend () -> Unit,
        val setInputFile: suspend (File, Boolean, Boolean) -> Unit,
        val onProgress: (name: String?, state: State?, message: String?) -> Unit,
        val onPatchFailed: (String) -> Unit,
        val onTaskProgress: (PatcherTask, Long, Long) -> Unit,
    ) {
        val packageName get() = input.packageName
    }

    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfo(
        PatchingNotifications.NOTIFICATION_ID_ONGOING,
        PatchingNotifications.ongoing(applicationContext, OngoingContent(applicationContext.getString(R.string.patching))),
        PatchingNotifications.getForegroundServiceType(),
    )

    override suspend fun doWork(): Result {
        val args = workerRepository.claimInput<Args>(this)
        val input = (args.input as SelectedApp.Local).file
        val holdContent = OngoingContent(applicationContext.getString(R.string.patching), live = true)
        hold = foregroundWork.hold(holdContent)
        return try {
            runPatcher(args, input)
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            args.logger.error("Patching failed: ${e.stackTraceToString()}")
            Result.failure(workDataOf(FAILURE_KEY to (e.message ?: e.javaClass.simpleName)))
        } finally {
            hold?.close()
            hold = null
        }
    }

    private suspend fun runPatcher(args: Args, input: File) {
        val started = System.currentTimeMillis()
        val totalPatches = args.selectedPatches.values.sumOf { it.size }
        val applyingPatchesLabel = applicationContext.getString(R.string.applying_patches)
        val writingApkLabel = applicationContext.getString(R.string.patcher_step_write_patched)
        val isExpertMode = prefs.useExpertMode.get()
        val stripNativeLibs = prefs.stripUnusedNativeLibs.get()
        val completedPatches = Ref.IntRef()
        val patchingPhaseCompleted = Ref.BooleanRef()
        val vm = PatcherVm.of(prefs, jvmInstallation)

        logRunStart(args, input, vm, totalPatches, stripNativeLibs)

        val patchedApk = fs.tempDir.resolve("patched-${System.currentTimeMillis()}.apk")
        try {
            val runtime = Runtime(applicationContext, fs, patchBundleRepository, processes, vm, PatcherWorkerRuntime(this))
            val onProgress = PatcherWorkerRunPatcherFunc(
                this,
                totalPatches,
                applyingPatchesLabel,
                completedPatches,
                patchingPhaseCompleted,
                writingApkLabel,
                args,
            )
            var restarted = false
            while (true) {
                try {
                    runtime.execute(
                        inputApk = input.absolutePath,
                        packageName = args.packageName,
                        outputApk = patchedApk.absolutePath,
                        selectedPatches = args.selectedPatches,
                        selectedOptions = args.options,
                        logger = args.logger,
                        onPatchCompleted = { patchName ->
                            runPatcherOnPatchCompleted(completedPatches, applyingPatchesLabel, totalPatches, isExpertMode, args, patchName)
                        },
                        onProgress = onProgress,
                        onPatchFailed = args.onPatchFailed,
                        onTaskProgress = args.onTaskProgress,
                        stripNativeLibs = stripNativeLibs,
                        onFinished = { merged -> args.setInputFile(merged, true, true) },
                    )
                    break
                } catch (e: PatcherKilledException) {
                    // The patcher process died under the run (not a patch failure): start over once
                    // in a new process.
                    if (restarted || vm == PatcherVm.InProcess) throw e
                    restarted = true
                    args.logger.warn("${e.message}, restarting the patcher")
                    runPatcherOnRestart(completedPatches, patchingPhaseCompleted, args)
                }
            }

            // The last step: sign the patched APK into the output.
            updatePatcherNotification(applicationContext.getString(R.string.patcher_step_sign_apk), null)
            val signed = fs.tempDir.resolve("signed-${System.currentTimeMillis()}.apk")
            try {
                keystoreManager.sign(patchedApk, signed)
                File(args.output).parentFile?.mkdirs()
                moveSignedApk(signed, args)
            } finally {
                signed.delete()
            }
            args.onProgress(null, State.COMPLETED, null)
            args.logger.info(
                "Patching succeeded: size=${File(args.output).length()} elapsed=${System.currentTimeMillis() - started}ms"
            )
        } finally {
            patchedApk.delete()
        }
    }

    /** The lines the patcher screen gathers into the run's banner. */
    private suspend fun logRunStart(args: Args, input: File, vm: PatcherVm, totalPatches: Int, stripNativeLibs: Boolean) {
        val logger = args.logger
        logger.info("Build: manager=${BuildConfig.VERSION_NAME} patcher=${BuildConfig.VERSION_NAME} nativeLibs=$stripNativeLibs")
        val sources = patchBundleRepository.sources.first().associateBy { it.uid }
        args.selectedPatches.keys.forEach { uid ->
            val source = sources[uid] ?: return@forEach
            logger.info("Source: name=${source.displayTitle} version=${source.version ?: "?"}")
        }
        val runtimeName = when (vm) {
            PatcherVm.InProcess -> "app"
            PatcherVm.Art -> "process"
            is PatcherVm.Jvm -> "jvm"
        }
        val memoryLimit = (vm as? PatcherVm.Jvm)?.heapLimitMb ?: bytesToMebibytes(java.lang.Runtime.getRuntime().maxMemory())
        logger.info("Runtime: name=$runtimeName memoryLimit=$memoryLimit")
        val memory = ActivityManager.MemoryInfo().also {
            applicationContext.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it)
        }
        val storage = runCatching { StatFs(fs.tempDir.absolutePath) }.getOrNull()
        logger.info(
            "Device: android=${Build.VERSION.RELEASE} api=${Build.VERSION.SDK_INT} " +
                "ramAvail=${bytesToMebibytes(memory.availMem)}MB ramTotal=${bytesToMebibytes(memory.totalMem)}MB " +
                "storageAvail=${storage?.let { bytesToMebibytes(it.availableBytes) } ?: "?"}MB " +
                "storageTotal=${storage?.let { bytesToMebibytes(it.totalBytes) } ?: "?"}MB"
        )
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
        logger.info(
            "Patching started at $time pkg=${args.packageName} version=${args.input.version ?: "?"} " +
                "size=${input.length()} patches=$totalPatches split=${SplitArchive.isSplitArchive(input)} " +
                "device=${Build.MANUFACTURER} model=${Build.MODEL}"
        )
    }

    /**
     * Shows [title] (the patching label when null) in the ongoing notification, with the patch
     * [progress] (done, total) and a [subtitle] when given.
     */
    fun updatePatcherNotification(title: String?, progress: Pair<Int, Int>?, subtitle: String? = null) {
        hold?.update(
            OngoingContent(
                title = title ?: applicationContext.getString(R.string.patching),
                text = subtitle,
                live = true,
                patchProgress = progress,
            )
        )
    }

    /**
     * Hands a step's progress to the run and follows it in the notification: the patch count
     * while the patches run, the writing label once they are all through.
     */
    fun runPatcherUpdateProgress(
        totalPatches: Int,
        applyingPatchesLabel: String,
        completedPatches: Ref.IntRef,
        patchingPhaseCompleted: Ref.BooleanRef,
        writingApkLabel: String,
        args: Args,
        name: String?,
        state: State?,
        message: String?,
    ) {
        args.onProgress(name, state, message)
        when {
            patchingPhaseCompleted.element -> Unit
            state == State.RUNNING && name == null ->
                updatePatcherNotification(applyingPatchesLabel, completedPatches.element to totalPatches)
            state == State.COMPLETED && name != null && completedPatches.element > 0 -> {
                // The patches are through (the count of executed patches came): the APK is written next.
                patchingPhaseCompleted.element = true
                updatePatcherNotification(writingApkLabel, null)
            }
        }
    }

    companion object {
        /** The unique work name of patch runs: one runs at a time. */
        const val WORK_NAME = "patching"

        /** Where a failed run's reason stands in its output data. */
        const val FAILURE_KEY = "failure"
    }
}
