/*
 * Hands the version of each non-null release asset to the view model's setUpdatedManagerVersion; a
 * null emission makes no call.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.network.dto.ReleaseAsset

import kotlinx.coroutines.flow.FlowCollector

internal class ManagerUpdateCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<ReleaseAsset?> {
    override suspend fun emit(value: ReleaseAsset?) {
        if (value != null) {
            viewModel.setUpdatedManagerVersion(value.version)
        }
    }
}
