package app.landadex.manager.domain.batch

import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.domain.manager.PreferencesManager
import kotlinx.coroutines.flow.first

/**
 * Batch-patch requests from other apps: allowed only while the setting is on, and only from the
 * apps on its allow-list. An accepted request is the queue to hand to
 * [BatchPatchCoordinator.enqueue].
 */
class ExternalBatchRequests(
    private val prefs: PreferencesManager,
    private val planResolver: BatchPlanResolver,
) {
    sealed interface Answer {
        /** The request is accepted: patch these targets. */
        data class Queue(val targets: List<BatchTarget>) : Answer

        /** Requests from other apps are turned off. */
        data object Disabled : Answer

        /** The app asking is not on the allow-list (or could not be told). */
        data class NotAllowed(val callingPackage: String?) : Answer

        /** The request names no app. */
        data object Empty : Answer
    }

    /** The answer to [callingPackage] asking to patch [packageNames]. */
    suspend fun answer(callingPackage: String?, packageNames: List<String>): Answer {
        if (!prefs.externalBatchPatchEnabled.get()) return Answer.Disabled
        if (callingPackage == null || callingPackage !in prefs.externalBatchPatchAllowlist.get()) {
            return Answer.NotAllowed(callingPackage)
        }
        val names = packageNames.map(String::trim).filter(String::isNotEmpty).distinct()
        if (names.isEmpty()) return Answer.Empty
        val installed = planResolver.installedAppRepository.getAll().first()
        return Answer.Queue(
            names.map { packageName ->
                // An app this manager patched before is repatched in place of its patched build.
                val patched = installed.firstOrNull {
                    it.originalPackageName == packageName && it.installType != InstallType.SAVED && !it.isClone
                }
                BatchTarget(packageName, patched?.trackingKey)
            }
        )
    }

    /** Puts [callingPackage] on the allow-list, as the user agreed to its requests. */
    suspend fun allow(callingPackage: String) {
        prefs.externalBatchPatchAllowlist.update(prefs.externalBatchPatchAllowlist.get() + callingPackage)
    }
}
