package app.landadex.manager.ui.viewmodel

/**
 * Accept `bundleUid`; when remembered, keep only it among the offered sources.
 *
 * @param bundleUid The accepted bundle.
 */
internal suspend fun BatchPatcherViewModel.pickSource(
    pick: BatchPatcherViewModel.SourcePick,
    remember: Boolean,
    bundleUid: Int
) {
    if (remember) {
        // All offered bundle uids go along with the kept one, deduplicated in offer order.
        sourceMuteRepository.keepOnly(
            packageName = pick.item.packageName,
            keptBundleUid = bundleUid,
            everyBundleUid = pick.choices.mapTo(linkedSetOf()) { (bundle, _) ->
                bundle.uid
            }
        )
    }
    // Runs whether or not the choice was remembered.
    showApkChoice(pick.item, bundleUid)
}
