package app.landadex.manager.domain.repository

import app.landadex.manager.data.room.AppDatabase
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

    suspend fun getAllBundleUids(): List<Int> = dao.getAllBundleUids()

    /** The packages muted for a source. */
    suspend fun exportForBundle(bundleUid: Int): List<String> = dao.getForBundle(bundleUid)

    /** The apps a source is known to list, or null when none are recorded. */
    suspend fun exportKnownApps(bundleUid: Int): List<String>? =
        dao.getAppList(bundleUid)?.knownApps?.toList()
}
