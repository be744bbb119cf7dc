package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.BundledAppTarget

/** Fetches the patch source headers and resolves the download URL for [version]. */
internal suspend fun PatchFlow.resolveDownloadRedirectResolved(
    packageName: String,
    current: PatchFlowSession,
    version: String,
    target: BundledAppTarget?,
) = downloadUrlResolver.resolve(
    packageName = packageName,
    version = version,
    headers = patchBundleRepository.patchSourceHeaders(packageName, downloadSourceUids(current)),
    apkTarget = target,
)
