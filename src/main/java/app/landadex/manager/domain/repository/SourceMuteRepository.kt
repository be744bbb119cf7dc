package app.landadex.manager.domain.repository

import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.selection.SourceAppList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Which sources an app is not offered from (muted), and the apps each source lists.
 */
class SourceMuteRepository(db: AppDatabase) {
    private val dao = db.sourceMuteDao()

    /** Per package name, the uids of the sources it is muted for. */
    val mutedSources: Flow<Map<String, Set<Int>>> = dao.getAll()
        .map { mutes ->
            mutes.groupBy({ it.packageName }, { it.patchBundle }).mapValues { (_, uids) -> uids.toSet() }
        }
        .distinctUntilChanged()

    /** Per source uid (as text), the apps it newly lists that the user has not looked at. */
    val unseenNewApps: Flow<Map<String, Set<String>>> = dao.getAppLists()
        .map { lists ->
            lists.filter { it.unseenApps.isNotEmpty() }
                .associate { it.patchBundle.toString() to it.unseenApps }
        }
        .distinctUntilChanged()

    /** The uids of the sources [packageName] is muted for. */
    suspend fun getMutedFor(packageName: String): Set<Int> = dao.getForPackage(packageName).toSet()

    /** How many sources are muted for [packageName], so their versions are not offered. */
    suspend fun hiddenVersionCount(packageName: String): Int = dao.getForPackage(packageName).size

    /** Keeps only [keptBundleUid] of [everyBundleUid] for [packageName]: the others are muted. */
    suspend fun keepOnly(packageName: String, keptBundleUid: Int, everyBundleUid: Set<Int>) =
        dao.replaceForPackage(packageName, everyBundleUid - keptBundleUid)

    suspend fun muteApps(bundleUid: Int, packageNames: Collection<String>) =
        dao.addForBundle(bundleUid, packageNames)

    suspend fun unmuteApps(bundleUid: Int, packageNames: Collection<String>) =
        dao.clearForBundle(bundleUid, packageNames.toList())

    suspend fun unmuteAll(packageName: String) = dao.clearForPackage(packageName)

    suspend fun markNewAppsSeen(bundleUid: Int) = dao.clearUnseenApps(bundleUid)

    /**
     * Whether a source brings the apps it lists later: one that does not keeps the list of the apps
     * it lists now ([listedApps]), and the apps it adds later are muted for it (see [leaveOutNewApps]).
     */
    suspend fun setBringsNewApps(bundleUid: Int, bringsNewApps: Boolean, listedApps: Set<String>) {
        if (bringsNewApps) dao.clearAppList(bundleUid)
        else dao.upsertAppList(SourceAppList(bundleUid, listedApps, dao.getAppList(bundleUid)?.unseenApps.orEmpty()))
    }

    /**
     * Records that a source lists [listedApps] now. For a source that does not bring new apps, the
     * apps it did not list before are muted for it and marked unseen.
     */
    suspend fun leaveOutNewApps(bundleUid: Int, listedApps: Set<String>) {
        val list = dao.getAppList(bundleUid) ?: return
        if (list.knownApps == listedApps) return
        val newApps = listedApps - list.knownApps
        dao.leaveOutNewApps(newApps.associateWith { setOf(bundleUid) })
        dao.upsertAppList(SourceAppList(bundleUid, listedApps, (list.unseenApps + newApps).intersect(listedApps)))
    }

    suspend fun getAllBundleUids(): List<Int> = dao.getAllBundleUids()

    /** The packages muted for a source. */
    suspend fun exportForBundle(bundleUid: Int): List<String> = dao.getForBundle(bundleUid)

    /** The apps a source is known to list, or null when none are recorded. */
    suspend fun exportKnownApps(bundleUid: Int): List<String>? =
        dao.getAppList(bundleUid)?.knownApps?.toList()
}
