/*
 * Removes a patched app in order: its APK file when getApkPath yields a path, then its
 * InstalledApp record, then a toast, then clearing itemToDelete.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.landadex.manager.R

/**
 * Delete Patched APK
 */
suspend fun deletePatchedApk(
    context: android.content.Context,
    repository: app.pelbetix.manager.domain.repository.InstalledAppRepository,
    itemToDelete: androidx.compose.runtime.MutableState<Any?>
) {
    val toDelete = itemToDelete.value as app.pelbetix.manager.data.room.apps.installed.InstalledApp

    val apkPath = getApkPath(context, toDelete)
    if (apkPath != null) {
        // A failed or throwing file delete is only logged; the record is still deleted afterwards.
        val deleted = try {
            java.io.File(apkPath).delete()
        } catch (e: Throwable) {
            false
        }
        if (!deleted) {
            android.util.Log.w("ApkManagement", "Failed to delete APK file: $apkPath")
        }
    }

    // Re-reads itemToDelete rather than reusing toDelete.
    repository.delete(itemToDelete.value as app.pelbetix.manager.data.room.apps.installed.InstalledApp)
    android.widget.Toast.makeText(context, context.getString(R.string.landadex_patched_apks_deleted), android.widget.Toast.LENGTH_SHORT)
        .show()
    itemToDelete.value = null
}
