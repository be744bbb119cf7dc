package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.screen.sources.BundleChangelogRequest
import app.landadex.manager.ui.viewmodel.AppChangelog
import app.landadex.manager.ui.viewmodel.HomeViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the changelog request for the given changelog into the state.
 */
private class ShowChangelogAction(
    private val changelogRequest: MutableState<BundleChangelogRequest?>,
    private val homeViewModel: HomeViewModel,
    private val changelog: AppChangelog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This replaces any earlier request.
        changelogRequest.value = homeViewModel.apps.changelogRequest(changelog)
    }
}
