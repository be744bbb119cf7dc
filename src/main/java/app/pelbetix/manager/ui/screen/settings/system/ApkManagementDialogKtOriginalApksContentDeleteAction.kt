/*
 * Runs as a suspend block whose CoroutineScope argument is unused: it deletes through the
 * repository, shows a toast and only then resets the selection.
 */
package app.pelbetix.manager.ui.screen.settings.system

import android.content.Context
import androidx.compose.runtime.MutableState
import app.landadex.manager.R
import app.pelbetix.manager.data.room.apps.original.OriginalApk
import app.pelbetix.manager.domain.repository.OriginalApkRepository
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.CoroutineScope

// Deletes the selected original APK, shows a confirmation and clears the selection.
class ApkManagementDialogKtOriginalApksContentDeleteAction(
    @JvmField val repository: OriginalApkRepository,
    @JvmField val context: Context,
    @JvmField val itemToDelete: MutableState<OriginalApk?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Requires a selection; a null value throws at !! before any delete, and if the repository
        // delete throws, the toast and reset are skipped, so the item stays selected.
        repository.delete(itemToDelete.value!!)
        toast(context, context.getString(R.string.settings_system_original_apks_deleted))
        // Writing null to the MutableState notifies composables that read itemToDelete.
        itemToDelete.value = null
    }
}
