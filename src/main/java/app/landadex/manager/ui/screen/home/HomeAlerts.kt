package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.snapshots.SnapshotStateMap

// Home alerts together with the revision each snoozed alert was snoozed at.
class HomeAlerts(
    internal val all: List<HomeAlert>,
    private val snoozed: SnapshotStateMap<String, String>
) {
    /**
     * A snooze lapses once the alert's revision changes, because the stored revision no longer
     * matches.
     */
    internal fun isSnoozed(alert: HomeAlert) = alert.snoozable && snoozed[alert.key] == alert.revision

    internal fun snooze(alert: HomeAlert) {
        snoozed[alert.key] = alert.revision
    }

    val HomeAlert.ended: Boolean
        get() = passing && !ongoing

    val snoozedCount: Int
        get() = all.count { it.visible && !it.ended && isSnoozed(it) }

    // Keeps only the snooze entries that belong to ended alerts.
    fun restoreSnoozed() {
        val ended = all.filter { it.ended }.mapTo(hashSetOf()) { it.key }
        // Entries whose keys match no alert in all are dropped too.
        snoozed.keys.retainAll(ended)
    }
}
