package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.batch.BatchPatchItem

// Looks up the simple source choices for the item's package.
internal suspend fun BatchPatcherViewModel.loadSourceChoices(item: BatchPatchItem) =
    patchBundleRepository.simpleSourceChoices(item.packageName)
