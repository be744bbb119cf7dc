package app.landadex.manager.ui.viewmodel

import app.landadex.manager.util.syncFcmTopics

/**
 * Switches the manager pre-releases preference, resyncs the FCM topic subscriptions and then
 * runs [onCheckUpdate].
 */
suspend fun toggleManagerPrereleases(
    model: SettingsViewModel,
    currentValue: Boolean,
    backgroundNotificationsEnabled: Boolean,
    patchesPrereleaseIds: Set<String>,
    onCheckUpdate: () -> Unit
) {
    val newValue = !currentValue
    model.prefs.useManagerPrereleases.update(newValue)
    // Only the manager pre-release choice changes here. The other two topic inputs are passed
    // through unchanged.
    syncFcmTopics(
        backgroundNotificationsEnabled,
        newValue,
        "0" in patchesPrereleaseIds,
    )
    // Runs after the new preference is stored and the topics are resynced.
    onCheckUpdate()
}
