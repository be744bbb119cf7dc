package app.landadex.manager.util

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Subscribes to the update topics the settings ask for and leaves the others: none while background
 * update notifications are off, else the manager topic and the patches topic, each the `_dev` one
 * when its pre-releases are on.
 */
fun syncFcmTopics(
    backgroundUpdateNotificationsEnabled: Boolean,
    useManagerPrereleases: Boolean,
    patchesPrereleasesFlagEnabled: Boolean,
) {
    val wanted = if (backgroundUpdateNotificationsEnabled) {
        setOf(
            if (useManagerPrereleases) "landadex_updates_dev" else "landadex_updates",
            if (patchesPrereleasesFlagEnabled) "landadex_patches_updates_dev" else "landadex_patches_updates",
        )
    } else {
        emptySet()
    }
    val messaging = FirebaseMessaging.getInstance()
    FcmTopics.all.forEach { topic ->
        if (topic in wanted) messaging.subscribeToTopic(topic) else messaging.unsubscribeFromTopic(topic)
    }
}
