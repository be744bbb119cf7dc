/*
 * Deletes the app record held in a shared pending-deletion state, shows a confirmation toast, then
 * clears that state.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import androidx.compose.runtime.MutableState
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.util.toast

internal suspend fun PatchedApkDeleteAction(
    repository: InstalledAppRepository,
    itemToDelete: MutableState<Any?>,
    context: Context
) {
    // Any value other than an InstalledApp, including null, makes this cast throw.
    val data = itemToDelete.value as InstalledApp
    repository.delete(data)
    context.toast(context.getString(R.string.settings_system_patched_apks_deleted))
    // The state is cleared only after the delete returns, so a throwing delete leaves it set.
    itemToDelete.value = null
}
