/*
 * Flips the background update notification preference, then resyncs FCM topics and schedules or
 * cancels the update-check worker; enabling it without notification permission takes a separate
 * path.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.util.syncFcmTopics
import app.landadex.manager.worker.ScheduleInterval
import app.landadex.manager.worker.UpdateCheckWorker

suspend fun toggleBackgroundNotifications(
    model: SettingsViewModel,
    currentValue: Boolean,
    onShowPermissionDialog: () -> Unit,
    useManagerPrereleases: Boolean,
    patchesPrereleaseIds: Set<String>,
    updateCheckInterval: ScheduleInterval
) {
    val newValue = !currentValue
    if (currentValue || model.hasNotificationPermission()) {
        model.prefs.backgroundUpdateNotifications.update(newValue)
        val appUpdateOn = newValue
        val usePatchesPrereleases = "0" in patchesPrereleaseIds
        syncFcmTopics(appUpdateOn, useManagerPrereleases, usePatchesPrereleases)
        // Only enabling on a device without GMS schedules the periodic worker; every other case
        // cancels it.
        if (newValue && !model.hasGms) {
            UpdateCheckWorker.schedule(model.appContext, updateCheckInterval)
        } else {
            UpdateCheckWorker.cancel(model.appContext)
        }
    } else {
        // This branch stores the preference as on and shows the dialog, but leaves FCM topics and
        // the worker unchanged.
        model.prefs.backgroundUpdateNotifications.update(true)
        onShowPermissionDialog()
    }
}
