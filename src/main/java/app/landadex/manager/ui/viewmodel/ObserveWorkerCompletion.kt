/*
 * Runs the success sequence once the patch worker finishes: clean up temporary input unless mount
 * install is used, refresh export metadata, record completion, then publish success and schedule
 * follow-ups.
 */
package app.landadex.manager.ui.viewmodel

internal class ObserveWorkerCompletion(
    private val model: PatcherViewModel
) {
    suspend operator fun invoke() {
        if (!model.usingMountInstall) {
            model.cleanupTemporaryInput()
        }
        model.refreshExportMetadata()
        model.patchingCompletedAt = System.currentTimeMillis()
        // True only if something is collecting the success flow at this moment.
        model.patchingCompletedInForeground = model._patcherSucceeded.subscriptionCount.value > 0
        model.setPatching(false)
        model._patcherSucceeded.value = true
        model.scheduleSuccessScreen()
        model.scheduleAutoInstallIfNeeded()
    }
}
