package app.landadex.manager.ui.viewmodel

import android.net.Uri

import app.landadex.manager.R
import app.landadex.manager.domain.batch.BatchApkSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Copies the picked APK into the workspace and attaches it to the item, then settles it.
// `fetched` takes the fetched-APK attach path.
internal suspend fun BatchPatcherViewModel.settleAttachedApk(fetched: Boolean, itemId: String, uri: Uri) {
    val file = withContext(Dispatchers.IO) { copyToWorkspace(uri) }
    // A failed copy shows the I/O error and leaves the item untouched.
    if (file == null) {
        messages.show(R.string.home_invalid_apk_io_error)
        return
    }
    if (!fetched) {
        settleGivenApk(itemId, coordinator.attachApk(itemId, file))
        return
    }
    // Await the attach; if it went through but the item no longer holds this file,
    // the item's other APK was kept.
    val job = coordinator.attachFetchedApk(itemId, file)
    job?.join()
    val item = state.value?.items?.firstOrNull { it.id == itemId }
    // A null or cancelled job falls through to settling. Only a completed attach whose item holds
    // another file reports the kept APK.
    if (job != null && !job.isCancelled && (item?.source as? BatchApkSource.UserFile)?.file != file) {
        messages.show(R.string.batch_patch_auto_download_kept, item?.appName.orEmpty())
        return
    }
    // Fetched APKs settle with clearAutoSkip set to false; given APKs use the default.
    settleGivenApk(itemId, job, clearAutoSkip = false)
}
