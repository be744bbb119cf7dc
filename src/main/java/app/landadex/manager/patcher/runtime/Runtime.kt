/*
 * Runs one patch job by building a PatchRequest from the selected patches, their options and the
 * device's details, then handing it to PatcherProcesses as a temporary JSON file together with the
 * bundle jars. execute resolves the bundles, wraps the caller's callbacks in a ProgressReporter,
 * times the run and offers the merged APK to onFinished. Both temporary files, the request JSON
 * and the merged APK, are deleted in finally blocks, so they are removed whether the run succeeds,
 * throws or is cancelled.
 */
package app.landadex.manager.patcher.runtime

import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.work.ForegroundInfo
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.DeviceConfig
import app.landadex.manager.patcher.PatchRequest
import app.landadex.manager.patcher.PatchingListener
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.patch.optionValueToJson
import app.landadex.manager.ui.model.State
import app.landadex.patcher.PatcherTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.time.Duration
import kotlin.time.TimeSource

class Runtime internal constructor(
    private val context: Context,
    private val fs: Filesystem,
    private val patchBundlesRepo: PatchBundleRepository,
    private val processes: PatcherProcesses,
    private val vm: PatcherVm,
    private val foreground: suspend () -> ForegroundInfo,
) {

    /**
     * Serializes the request, runs the patcher process on it and cleans up the JSON file
     * afterwards.
     */
    private suspend fun patch(
        request: PatchRequest,
        logger: Logger,
        listener: PatchingListener
    ) {
        // The request is handed to the patcher process as a temporary JSON file.
        val requestFile = withContext(Dispatchers.IO) {
            File.createTempFile("patch-request", ".json", fs.tempDir).also {
                it.writeText(
                    Json.encodeToString(
                        PatchRequest.serializer(),
                        request
                    )
                )
            }
        }
        // The finally block deletes the request file even when processes.run throws or the
        // coroutine is cancelled.
        try {
            val bundles = request.bundles.map { it.patchesFile }
            // foreground() is invoked just before the run starts, so its suspension is already
            // covered by the finally.
            processes.run(
                requestFile,
                bundles,
                vm,
                foreground(),
                logger,
                listener
            )
        } finally {
            requestFile.delete()
        }
    }

    /**
     * Builds one Bundle only for each uid in selectedPatches, so options for other uids are
     * dropped; for example, options for uids 1 and 2 with patches only for uid 1 yield a single
     * Bundle for uid 1. An unknown uid throws via error, which aborts execute before any file is
     * written.
     */
    private suspend fun requestedBundles(
        selectedPatches: Map<Int, Set<String>>,
        selectedOptions: Map<Int, Map<String, Map<String, Any?>>>
    ): List<PatchRequest.Bundle> {
        // Only the repository's current emission is read, so later bundle changes do not affect
        // this run.
        val bundleSources = patchBundlesRepo.bundles.first()
        return selectedPatches.map { (uid, patches) ->
            val bundle = bundleSources[uid] ?: error("Patch bundle $uid does not exist")
            // A uid with no entry in selectedOptions gets an empty options map.
            val options = selectedOptions[uid].orEmpty().mapValues { (_, patchOptions) ->
                patchOptions.mapValues { (_, value) ->
                    value.optionValueToJson()
                }
            }
            PatchRequest.Bundle(
                uid = uid,
                patchesFile = bundle.patchesJar,
                patches = patches,
                options = options
            )
        }
    }

    /**
     * Reads the system-wide Resources, lists the locales in their configured order and drops blank
     * ABI entries.
     */
    private fun deviceConfig(): DeviceConfig {
        val configuration = Resources.getSystem().configuration
        val locales = configuration.locales
        return DeviceConfig(
            supportedAbis = Build.SUPPORTED_ABIS.filter { it.isNotBlank() },
            localeTags = (0 until locales.size()).map { locales[it].toLanguageTag() },
            densityDpi = Resources.getSystem().displayMetrics.densityDpi
        )
    }

    /**
     * Returns only the time spent in patch, measured before onFinished runs.
     */
    suspend fun execute(
        inputApk: String,
        packageName: String,
        outputApk: String,
        selectedPatches: Map<Int, Set<String>>,
        selectedOptions: Map<Int, Map<String, Map<String, Any?>>>,
        logger: Logger,
        onPatchCompleted: suspend (patchName: String) -> Unit,
        onProgress: (name: String?, state: State?, message: String?) -> Unit,
        onPatchFailed: (patchName: String) -> Unit,
        onTaskProgress: (task: PatcherTask, done: Long, total: Long) -> Unit,
        stripNativeLibs: Boolean,
        onFinished: (suspend (File) -> Unit)?
    ): Duration {
        // The timestamp keeps successive runs from sharing a name, and the file is always deleted
        // when execute returns.
        val outputFile = fs.tempDir.resolve("merged-${System.currentTimeMillis()}.apk")
        val patcherRequest = PatchRequest(
            packageName = packageName,
            inputFile = inputApk,
            outputFile = outputApk,
            mergedApkFile = outputFile.absolutePath,
            temporaryDir = fs.tempDir.absolutePath,
            workspaceDir = context.cacheDir.resolve("patch-workspace").absolutePath,
            bundles = requestedBundles(selectedPatches, selectedOptions),
            stripUnusedNativeLibs = stripNativeLibs,
            device = deviceConfig()
        )

        val listener = ProgressReporter(
            context,
            logger,
            onProgress,
            // A suspend function is a Function2 taking the continuation, as ProgressReporter calls it.
            @Suppress("UNCHECKED_CAST")
            (onPatchCompleted as Function2<String, Continuation<Unit>, Any?>),
            onPatchFailed,
            onTaskProgress
        )
        // The mark is taken after the request is built, so the bundle lookup is not included in
        // the returned duration.
        val mark = TimeSource.Monotonic.markNow()
        try {
            patch(patcherRequest, logger, listener)
            val time = mark.elapsedNow()
            // onFinished is called only when the patcher process actually left a file at
            // mergedApkFile.
            if (outputFile.exists())
                onFinished?.invoke(outputFile)
            return time
        } finally {
            // Deletion happens after onFinished returns, so the callback must finish using or
            // copying the file before it returns.
            outputFile.delete()
        }
    }
}
