/*
 * Deletes the OriginalApk held in itemToDelete through the repository, shows a short toast, then
 * clears itemToDelete.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import app.landadex.manager.R

suspend fun deleteOriginalApk(
    repository: app.pelbetix.manager.domain.repository.OriginalApkRepository,
    context: android.content.Context,
    itemToDelete: androidx.compose.runtime.MutableState<Any?>
) {
    // Any other value type throws ClassCastException here.
    val toDelete = itemToDelete.value as app.pelbetix.manager.data.room.apps.original.OriginalApk
    repository.delete(toDelete)
    android.widget.Toast.makeText(context, context.getString(R.string.landadex_original_apks_deleted), android.widget.Toast.LENGTH_SHORT)
        .show()
    // Reached only after a successful delete.
    itemToDelete.value = null
}
