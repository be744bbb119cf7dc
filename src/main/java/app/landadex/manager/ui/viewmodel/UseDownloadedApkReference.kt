/*
 * Wraps a BatchPatcherViewModel as a function value that forwards each DownloadedApk to
 * useDownloadedApk.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.apk.DownloadedApk

private class UseDownloadedApkReference(
    private val viewModel: BatchPatcherViewModel,
) : (DownloadedApk) -> Unit {
    override fun invoke(apk: DownloadedApk) {
        viewModel.useDownloadedApk(apk)
    }
}
