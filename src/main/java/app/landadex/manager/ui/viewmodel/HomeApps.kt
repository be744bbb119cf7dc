package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.util.isNewerVersion

/**
 * A key counts as changed if it is missing from one map, unless the other maps it to null, or if
 * its values differ. Example: {1=a, 2=b} vs {2=c, 3=d} gives {1, 2, 3}.
 */
fun <K, V> changedMapKeys(
    old: Map<K, V>,
    new: Map<K, V>
): Set<K> =
    (old.keys + new.keys).filterTo(mutableSetOf()) { old[it] != new[it] }

// Maps each bundle uid to its app, for bundles that list exactly one app.
fun Map<Int, PatchBundleInfo>.soleAppByUid(): Map<Int, String> =
    entries.mapNotNull { (uid, bundle) -> uid to (bundle.listedApps().singleOrNull() ?: return@mapNotNull null) }
        .toMap()

// Uids whose version is newer than the one recorded for the same uid in compatibleVersions.
fun Collection<Map<Int, String>>.outdatedBundleUids(
    compatibleVersions: Map<Int, String>
): Set<Int> =
    buildSet {
        // A uid missing from compatibleVersions is never counted. A uid outdated in several maps
        // appears once.
        this@outdatedBundleUids.forEach { versions ->
            addAll(
                versions.filter { (uid, version) ->
                    compatibleVersions[uid]?.let { newer -> version.isNewerVersion(newer) } == true
                }.keys
            )
        }
    }
