/*
 * Works as a suspend block taking a CoroutineScope that it never reads: the APK file on disk is
 * removed first, then the database record, then a toast is shown and the selection reset.
 */
package app.pelbetix.manager.ui.screen.settings.system

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import app.landadex.manager.R
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import app.pelbetix.manager.domain.repository.InstalledAppRepository
import app.pelbetix.manager.util.toast
import io.ktor.http.getApkPath
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Deletes the selected patched APK file and its record, then shows a confirmation and clears the selection.
class ApkManagementDialogKtPatchedApksContentDeleteAction(
    @JvmField val context: Context,
    @JvmField val repository: InstalledAppRepository,
    @JvmField val itemToDelete: MutableState<InstalledApp?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val installedApp = itemToDelete.value!!
        // getApkPath may return null, in which case no file is touched but the record is still
        // deleted.
        val apkPath = getApkPath(context, installedApp)
        if (apkPath != null) {
            // A failed or throwing delete only gets logged.
            val deleted = runCatching { File(apkPath).delete() }.getOrDefault(false)
            if (!deleted) {
                Log.w("ApkManagement", "Failed to delete APK file: $apkPath")
            }
        }
        // The record delete runs whether or not the file was removed, so the record goes even when
        // the file stays on disk.
        val installedApp2 = itemToDelete.value!!
        repository.delete(installedApp2)
        toast(context, context.getString(R.string.settings_system_patched_apks_deleted))
        // The reset comes only after both deletes and the toast; an exception from
        // repository.delete leaves the selection set.
        itemToDelete.value = null
    }
}
