/*
 * Applies the notification permission result: a grant syncs FCM topics with background
 * notifications enabled and, when Google services are absent, schedules the update check worker; a
 * denial switches the background notification preference off.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.util.syncFcmTopics

internal suspend fun app.landadex.manager.ui.viewmodel.SettingsViewModel.onNotificationPermissionResult(
    granted: Boolean,
    useManagerPrereleases: Boolean,
    patchesPrereleaseIds: Set<String>,
    updateCheckInterval: app.landadex.manager.worker.ScheduleInterval
) {
    if (granted) {
        syncFcmTopics(
            backgroundUpdateNotificationsEnabled = true,
            useManagerPrereleases = useManagerPrereleases,
            patchesPrereleasesFlagEnabled = patchesPrereleaseIds.contains("0")
        )
        // Without Google services, fall back to periodic background checks.
        if (!this.hasGms) {
            app.landadex.manager.worker.UpdateCheckWorker.schedule(this.appContext, updateCheckInterval)
        }
    } else {
        // On denial nothing is synced or scheduled.
        this.prefs.backgroundUpdateNotifications.update(false)
    }
}
