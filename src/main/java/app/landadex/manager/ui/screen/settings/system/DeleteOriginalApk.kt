/*
 * Deletes the APK held in a Compose state through the repository, shows a confirmation toast, then
 * clears that state.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import androidx.compose.runtime.MutableState
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.original.OriginalApk
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.util.toast

suspend fun deleteOriginalApk(
    apkRepository: OriginalApkRepository,
    itemToDelete: MutableState<OriginalApk?>,
    context: Context
) {
    // The state must hold an APK; if it is null, `!!` throws before anything is deleted.
    val apk = itemToDelete.value!!
    apkRepository.delete(apk)
    val message = context.getString(R.string.settings_system_original_apks_deleted)
    context.toast(message)
    // Cleared only after the delete returns, so a throwing delete leaves the item selected.
    itemToDelete.value = null
}
