/*
 * Patches one batch item by turning its APK source into a local input, then launching the patcher
 * worker with callbacks that feed the item's run progress. It waits for the work to end and hands
 * a successful output to FinishSuccessfulItem. While the work runs, its id sits in the
 * coordinator's activeWorkId so that stop can cancel it. Whatever the outcome, the input copy and
 * any unused output are cleaned up afterwards.
 */
package app.landadex.manager.domain.batch

import androidx.work.WorkInfo
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.split.SplitApkPreparer
import app.landadex.manager.patcher.worker.PatcherWorker
import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.manager.ui.model.SelectedApp
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** The app [source] is patched from, copied aside when it is installed as split APKs. */
private suspend fun BatchPatchCoordinator.selectedApp(item: BatchPatchItem, source: BatchApkSource): SelectedApp.Local =
    when (source) {
        is BatchApkSource.Installed -> withContext(Dispatchers.IO) {
            // A split install is copied into a batch-input folder under the temp dir, while a
            // single installed APK is patched from its own path.
            val file = if (source.isSplit) {
                SplitApkPreparer.copyInstalledApp(item.packageName, source.apkPath, source.splitPaths, fs.tempDir.resolve("batch-input"))
            } else File(source.apkPath)
            // Only that copy is marked temporary, so cleanupInput never deletes an installed app's
            // own APK.
            SelectedApp.Local(item.packageName, source.version, source.versionCode, file, temporary = source.isSplit, fromInstalled = true)
        }
        is BatchApkSource.UserFile -> SelectedApp.Local(item.packageName, source.version, source.versionCode, source.file, temporary = true)
        is BatchApkSource.SavedOriginal -> SelectedApp.Local(item.packageName, source.version, source.versionCode, source.file, temporary = false)
    }

/**
 * Patches [item] through the patcher worker, reporting to [runProgress]; the patched build, or
 * null when patching failed.
 */
internal suspend fun BatchPatchCoordinator.patchItem(item: BatchPatchItem, runProgress: PatchRunProgress): PatchedBuild? {
    // An item with no source cannot be patched and comes back as null, which the caller records as
    // failed.
    val source = item.source ?: return null
    val selectedApp = selectedApp(item, source)
    // The item id and the current time keep each attempt's output name apart, for example
    // batch-<id>-<millis>.apk.
    val outputFile = fs.tempDir.resolve("batch-${item.id}-${System.currentTimeMillis()}.apk")
    // These Ref boxes are written by the worker's callbacks and by the success path, and are read
    // after the work ends and in the finally block.
    val mergedApkKept = Ref.BooleanRef()
    val succeeded = Ref.BooleanRef()
    try {
        val workId = workerRepository.launchExpedited(
            PatcherWorker::class.java,
            "batch-patching",
            PatcherWorker.Args(
                input = selectedApp,
                output = outputFile.absolutePath,
                selectedPatches = item.selection,
                options = item.options,
                logger = object : Logger {
                    override fun log(level: LogLevel, message: String) = runProgress.log(level, message)
                },
                onPatchCompleted = PatchCompletedAction(runProgress),
                onPatchingRestarted = RestartAction(runProgress),
                setInputFile = SplitRequirementAction(mergedApkKept, runProgress),
                onProgress = ProgressCallback(runProgress),
                onPatchFailed = PatchFailedCallback(runProgress),
                onTaskProgress = TaskProgressCallback(runProgress),
            ),
        )
        activeWorkId = workId
        // Waits for the first work info that WorkFinishedCheck accepts; a null info falls through
        // to the null return below.
        val info = workerRepository.workInfo(workId).first(WorkFinishedCheck()::invoke)
        // A failed run tells why in its output, which the item shows.
        if (info?.state == WorkInfo.State.FAILED) {
            throw PatchFailedException(info.outputData.getString(PatcherWorker.FAILURE_KEY))
        }
        // Any other end state, such as cancelled work, yields null, so no build is recorded.
        if (info?.state != WorkInfo.State.SUCCEEDED) return null
        // succeeded is set only when a build came back, and it decides below whether the output
        // and a temporary input are removed.
        return FinishSuccessfulItem(this, item, selectedApp, outputFile, mergedApkKept.element)()
            .also { succeeded.element = it != null }
    } finally {
        // Cleared before cleanup so that stop no longer tries to cancel work that has already
        // ended.
        activeWorkId = null
        cleanupInput(item, selectedApp, succeeded.element)
        // An unused output is deleted, while a successful one stays as the patched build's file.
        if (outputFile.exists() && succeeded.element.not()) outputFile.delete()
    }
}

/** The patcher worker failed, for the reason it gave. */
internal class PatchFailedException(message: String?) : Exception(message)
