/*
 * Turns a batch run's plan into auto-download work. For each item, batchAutoDownloadTargets
 * narrows that package's bundled targets and recommendedEntry picks one of them. autoDownload then
 * decides what to do, using that pick, whether the helper metadata allows a signature check, the
 * highest version among installed apps the item replaces, and the installed version. FETCH
 * decisions become candidates and SKIP decisions are dropped. Any other decision is kept as a
 * reason only when the item needs attention.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.batch.AutoDownload
import app.landadex.manager.domain.batch.BatchPhase
import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.domain.batch.autoDownload
import app.landadex.manager.domain.batch.batchAutoDownloadTargets
import app.landadex.manager.domain.batch.replacedBy
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.recommendedEntry
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.ui.model.helperSignatureCheckAvailable
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel.AutoDownloadCandidate
import app.landadex.patcher.patch.compareVersions

// Only while the run is in PREFLIGHT, splits the plan's items into the ones whose
// APK should be fetched now (in plan order), and the skip reason for the items
// that need attention but won't auto-download.
internal fun planAutoDownloads(
    state: BatchRunState?,
    availableTargets: Map<String, List<BundledAppTarget>>,
    helperInfo: Map<String, BundleAppMetadata?>,
    installedVersions: Map<String, String?>,
    installedApps: List<InstalledApp>,
): Pair<List<AutoDownloadCandidate>, Map<String, AutoDownload>> {
    val candidates = mutableListOf<AutoDownloadCandidate>()
    val skipMessages = mutableMapOf<String, AutoDownload>()
    // A null state also yields no items, so both results come back empty.
    val items = if (state?.phase == BatchPhase.PREFLIGHT) state.items else emptyList()
    items.forEach { item ->
        val targets = availableTargets[item.packageName].orEmpty()
        val selectedOptions = batchAutoDownloadTargets(item, targets)
        val recommended = recommendedEntry(selectedOptions)
        val signatureAware = helperSignatureCheckAvailable(
            helperInfo[item.packageName],
        )
        val installed = installedVersions[item.packageName]
        // Highest version among the installed apps this item replaces.
        val upgradeTarget = installedApps.replacedBy(item.id).maxOfWithOrNull(::compareVersions) { it.version }
        // For example, a decision that is neither FETCH nor SKIP is recorded for an item needing
        // attention but dropped otherwise. Entries are keyed by item id, so a repeated id keeps
        // the last decision.
        when (val decision = autoDownload(item, recommended, signatureAware, upgradeTarget, installed)) {
            AutoDownload.FETCH -> candidates += AutoDownloadCandidate(item, recommended, selectedOptions)
            AutoDownload.SKIP -> Unit
            else -> if (item.state.needsAttention) skipMessages[item.id] = decision
        }
    }
    // The candidates come first and the skip map second, the order AutoDownloadResultCollector
    // reads them in.
    return candidates to skipMessages
}
