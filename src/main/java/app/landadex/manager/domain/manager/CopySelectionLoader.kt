/*
 * Gathers copy candidates from two places: the per-package saved selections and the selection sets
 * of other packages. Both go through the local candidate helper, which drops entries and counts
 * how many saved patches are currently selected. It also looks up and caches the app name. The
 * merged list is sorted so entries from the same source and package come first.
 */
package app.landadex.manager.domain.manager

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.util.AppDataResolver
import app.landadex.manager.util.SourceUrl
import kotlinx.coroutines.flow.first
import java.util.Locale

/**
 * Loads the saved per-package/per-bundle selections and the selection sets of other packages
 * and prepares them as copy candidates. Counts are filtered against [selectedPatches] so the user only
 * sees bundles where at least one saved patch is currently applicable.
 */
suspend fun loadCopySelectionCandidates(
    patchSelectionRepository: PatchSelectionRepository,
    selectionSetRepository: SelectionSetRepository,
    patchBundleRepository: PatchBundleRepository,
    resolver: AppDataResolver,
    currentPackage: String,
    currentBundleUid: Int,
    selectedPatches: Set<String>
): List<CopySelectionCandidate> {
    // Only the bundle keys of each summary entry are used; the patch names are fetched separately
    // for each bundle below.
    val summaries = patchSelectionRepository.getSelectionsSummaryFlow().first()
    val sets = selectionSetRepository.summaries.first()
    // Sets for the current package are left out; if nothing remains, the early return skips
    // loading bundle sources.
    val otherSets = sets.filter { it.packageName != currentPackage }
    if (summaries.isEmpty() && otherSets.isEmpty()) return emptyList()

    val sources = patchBundleRepository.getSources().first()
    val sourcesById = sources.associateBy { it.uid }
    // When this is null, isSameSource is false for every candidate.
    val currentEndpointKey = patchBundleRepository.normalizedEndpointKey(currentBundleUid)

    // Shared by both loops, so each package name is resolved at most once.
    val appNameCache = mutableMapOf<String, String>()

    suspend fun candidate(
        packageName: String,
        bundleUid: Int,
        patches: Collection<String>,
        set: SelectionSetSummary? = null
    ): CopySelectionCandidate? {
        // Bundle uids with no matching entry in sources produce no candidate.
        val source = sourcesById[bundleUid] ?: return null
        if (patches.isEmpty()) return null
        // Example: saved {a, b, c} with selectedPatches {b, c, d} gives applicableCount 2 and
        // totalPatches 3.
        val applicableCount = patches.count { it in selectedPatches }
        if (applicableCount == 0) return null
        val appName = appNameCache.getOrPut(packageName) {
            resolver.resolveAppData(packageName).displayName
        }
        // Endpoints are compared through the normalized key, so two different uids can still count
        // as the same source.
        return CopySelectionCandidate(
            bundleUid = bundleUid,
            bundleName = source.displayTitle,
            packageName = packageName,
            appName = appName,
            totalPatches = patches.size,
            applicableCount = applicableCount,
            isSameSource = currentEndpointKey != null && patchBundleRepository.normalizedEndpointKey(bundleUid) == currentEndpointKey,
            isSamePackage = packageName == currentPackage,
            sourceSetUid = set?.uid,
            sourceSetName = set?.name
        )
    }

    val perPackage = buildList {
        for ((packageName, perBundle) in summaries) {
            for (bundleUid in perBundle.keys) {
                // The selection being edited is not offered as its own source
                if (bundleUid == currentBundleUid && packageName == currentPackage) continue
                val patches = patchSelectionRepository.exportForPackageAndBundle(packageName, bundleUid)
                candidate(packageName, bundleUid, patches)?.let { add(it) }
            }
        }
    }

    // Each set yields at most one candidate per bundle in its contents.
    val fromSets = buildList {
        for (set in otherSets) {
            val contents = selectionSetRepository.patchNames(set.uid)
            for ((bundleUid, patches) in contents) {
                candidate(set.packageName, bundleUid, patches, set)?.let { add(it) }
            }
        }
    }

    // No deduplication: a package and bundle can appear both as a saved selection and from a set.
    val all = perPackage + fromSets

    // Same source first, then same package, then higher applicableCount, then bundle name ignoring
    // case.
    return all.sortedWith(
        compareByDescending<CopySelectionCandidate> { it.isSameSource }
            .thenByDescending { it.isSamePackage }
            .thenByDescending { it.applicableCount }
            .thenBy { it.bundleName.lowercase(Locale.getDefault()) }
    )
}

/**
 * Returns null when the uid has no endpoint; if normalization throws, the raw endpoint lowercased
 * is used instead.
 */
fun PatchBundleRepository.normalizedEndpointKey(uid: Int): String? =
    getEndpointForUid(uid)?.let { endpoint ->
        runCatching { SourceUrl.normalizeBundleUrl(endpoint) }.getOrElse { endpoint.lowercase(Locale.US) }
    }
