package app.landadex.manager.ui.viewmodel

import app.landadex.manager.R
import app.landadex.manager.domain.batch.BatchItemState
import kotlinx.coroutines.Job

/**
 * A null settling job means nothing counts as settled, so no message or edit sheet follows.
 */
internal suspend fun BatchPatcherViewModel.settleGivenApk(
    settling: Job?,
    picked: Boolean,
    itemId: String
) {
    // Wait for the pending resolution, if any.
    settling?.join()
    // A cancelled resolution leaves nothing to settle.
    if (settling?.isCancelled == true) return

    // Get the item now as settled to check the APK's state.
    val settledItem = state.value
        ?.items?.firstOrNull { it.id == itemId }
        // Without a resolution job, nothing counts as settled.
        ?.takeIf { settling != null }
    // The confirmation only shows for a user pick that ended with a source.
    if (picked && settledItem?.source != null) {
        messages.show(R.string.batch_patch_apk_selected)
    } else if (picked && settledItem?.message != null) {
        // A refused APK of another app: the message names the package it really is.
        messages.show(R.string.home_wrong_package_description, settledItem.message, settledItem.packageName)
    }
    if (settledItem?.state == BatchItemState.NO_SELECTION && settledItem.source != null) {
        // The item has a source but no selection: open the edit sheet for it.
        openEdit(settledItem)
    } else {
        // Otherwise close the APK choice if it belongs to this item.
        if (apkChoice?.item?.id == itemId) apkChoice = null
    }
}
