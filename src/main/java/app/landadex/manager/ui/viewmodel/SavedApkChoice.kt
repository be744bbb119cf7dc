package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.batch.BatchPatchItem

/** The saved local APK for this item's package. */
internal suspend fun BatchPatcherViewModel.savedApkChoice(item: BatchPatchItem) =
    localApkSources.saved(item.packageName)
