/*
 * Removes a list of apps in sequence. For each target it may first require a tracked patched
 * state, then calls InstallerManager under a timeout, and for mount installs also deletes the
 * database row. Results are tallied into success, failed and unverified counters, which feed one
 * unverified warning and a plural summary at the end.
 */
package app.landadex.manager.domain.installer

import android.app.Application
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.apk.InstalledPatchState
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.BATCH_UNINSTALL_TIMEOUT
import app.landadex.manager.util.batchActionSummary
import app.landadex.manager.util.simpleMessage
import kotlinx.coroutines.withTimeoutOrNull

// Uninstalls the given apps one at a time, each bounded by a timeout, and
// finishes with a single summary message.
class BatchUninstaller(
    private val app: Application,
    private val installerManager: InstallerManager,
    private val installedAppRepository: InstalledAppRepository,
    private val localApkSources: LocalApkSources,
    private val messages: UserMessages
) {
    /**
     * One app to remove: tracked is the stored record, used both for the patch check and for
     * deleting mount installs, and verify set to false skips the patch check.
     */
    class Target(
        val packageName: String,
        val installType: InstallType?,
        val tracked: InstalledApp? = null,
        val verify: Boolean = true
    )

    suspend fun uninstall(targets: List<Target>, onSuccess: (Target) -> Unit) {
        var success = 0
        var failed = 0
        var unverified = 0

        targets.forEach { target ->
            val result = runCatching {
                // A non-mount target with no tracked record counts as not patched, so it is
                // skipped without uninstalling. It is counted as unverified here and as failed
                // below.
                if (target.installType != InstallType.MOUNT && target.verify) {
                    val patched = target.tracked?.let {
                        localApkSources.trackedPatchState(it) == InstalledPatchState.Patched
                    } ?: false
                    if (!patched) {
                        unverified += 1
                        return@runCatching false
                    }
                }
                // A null result from the timeout becomes an exception, so runCatching catches it
                // and it is reported with the timeout text like any other failure.
                withTimeoutOrNull(BATCH_UNINSTALL_TIMEOUT) {
                    installerManager.uninstallPackage(target.packageName, target.installType)
                    true
                } ?: throw IllegalStateException(app.getString(R.string.uninstall_timeout))

                // Mounted installs are also removed from the database.
                if (target.installType == InstallType.MOUNT) {
                    target.tracked?.let { installedAppRepository.delete(it) }
                }
                true
            }

            result.exceptionOrNull()?.let { error ->
                failed += 1
                // A cancelled uninstall counts as failed but shows no message.
                if (error !is UninstallCancelledException) messages.show(
                    R.string.uninstall_app_fail, error.simpleMessage()
                )
                return@forEach
            }

            // A false result only comes from the unverified skip, so such a target adds one to
            // both unverified and failed.
            if (result.getOrNull() == true) {
                success += 1
                onSuccess(target)
            } else {
                failed += 1
            }
        }

        if (unverified > 0) {
            messages.show(R.string.uninstall_app_unverified)
        }
        /**
         * No summary is shown when batchActionSummary returns null.
         */
        batchActionSummary(
            app, R.plurals.batch_uninstall_summary, success, failed
        )?.let(messages::show)
    }
}
