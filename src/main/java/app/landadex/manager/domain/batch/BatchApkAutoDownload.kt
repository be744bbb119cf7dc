/*
 * Decides which bundled download targets apply to a batch item and whether its APK should be
 * fetched automatically. batchAutoDownloadTargets narrows the targets to the item's selected
 * bundles, or else to its chosen bundle. autoDownload then turns one target, together with trust
 * and version facts, into an AutoDownload verdict. Items whose selection was edited, or whose
 * mismatch is forced, always get SKIP.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.patcher.patch.compareVersions

internal fun batchAutoDownloadTargets(
    item: BatchPatchItem,
    bundledTargets: List<BundledAppTarget>,
): List<BundledAppTarget> {
    // Selected bundles take precedence over chosenBundleUid, and with neither set every target is
    // a candidate.
    val selectedOwners = item.bundles.map { it.uid }.toSet()
    val candidates = when {
        selectedOwners.isNotEmpty() -> {
            bundledTargets.filter { it.bundleUid in selectedOwners }
        }

        item.chosenBundleUid != null -> {
            bundledTargets.filter { it.bundleUid == item.chosenBundleUid }
        }

        else -> bundledTargets
    }
    // If filtering leaves nothing, for example because the selected bundles publish no targets,
    // all targets are returned instead, and an empty input list stays empty.
    return candidates.ifEmpty { bundledTargets }
}

internal fun autoDownload(
    item: BatchPatchItem,
    bundledTarget: BundledAppTarget?,
    bundledVersionsTrusted: Boolean,
    selectedOutputVersion: String?,
    stockInstalledVersion: String?,
): AutoDownload {
    if (item.selectionEdited || item.forceVersionMismatch) return AutoDownload.SKIP
    return when (item.state) {
        BatchItemState.NEEDS_APK,
        BatchItemState.READY,
        BatchItemState.VERSION_MISMATCH,
        BatchItemState.UNVERIFIED_SIGNATURE,
            -> when {
            // Untrusted bundled versions are reported before any version is compared.
            !bundledVersionsTrusted -> AutoDownload.UNVERIFIABLE
            // A null target never matches here, since its version is null while
            // selectedOutputVersion is not.
            selectedOutputVersion != null && bundledTarget?.target?.version == selectedOutputVersion -> {
                AutoDownload.IGNORED_VERSION
            }

            bundledTarget?.target == null -> {
                // Without a target, only an item that still needs an APK is fetched.
                if (item.state == BatchItemState.NEEDS_APK) AutoDownload.FETCH else AutoDownload.SKIP
            }

            else -> {
                val source = item.source ?: return AutoDownload.FETCH
                val storedVersion = bundledTarget.target.version
                when (compareVersions(source.version, storedVersion)) {
                    // Source is older than the bundled target.
                    in Int.MIN_VALUE..-1 -> AutoDownload.FETCH
                    // Same version: only a mismatch with an unsupported version code is fetched.
                    0 -> if (item.state == BatchItemState.VERSION_MISMATCH) {
                        // A null version code cannot be checked, so it is treated as compatible
                        // and the item is skipped.
                        val sourceVersionCode = source.versionCode
                        if (
                            sourceVersionCode == null ||
                            bundledTarget.target.supports(
                                bundledTarget.target.version,
                                sourceVersionCode,
                            )
                        ) {
                            AutoDownload.SKIP
                        } else {
                            AutoDownload.FETCH
                        }
                    } else {
                        AutoDownload.SKIP
                    }

                    // Source is newer than the bundled target.
                    else -> when {
                        item.state != BatchItemState.VERSION_MISMATCH -> {
                            AutoDownload.SKIP
                        }
                        // Mounted items get STOCK_NEWER before the installed stock version is
                        // compared.
                        item.useMount -> AutoDownload.STOCK_NEWER
                        // For example, stock 2.1 against target 2.0 compares above zero, so
                        // INSTALL_NEWER is returned instead of fetching the older target.
                        compareVersions(stockInstalledVersion, bundledTarget.target.version) > 0 -> {
                            AutoDownload.INSTALL_NEWER
                        }
                        else -> AutoDownload.FETCH
                    }
                }
            }
        }

        else -> AutoDownload.SKIP
    }
}
