/*
 * Zero-argument callback that launches a coroutine to get a changelog request from homeApps and
 * writes it into shared Compose state.
 */
package app.landadex.manager.ui.screen

import androidx.compose.runtime.MutableState

import app.landadex.manager.ui.screen.sources.BundleChangelogRequest
import app.landadex.manager.ui.viewmodel.AppChangelog
import app.landadex.manager.ui.viewmodel.HomeApps

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class BatchPatcherChangelogLaunch(
    private val scope: CoroutineScope,
    private val homeApps: HomeApps,
    private val changelog: AppChangelog,
    private val changelogRequest: MutableState<BundleChangelogRequest?>
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; the state changes only after changelogRequest finishes.
        scope.launch {
            changelogRequest.value = homeApps.changelogRequest(changelog)
        }
    }
}
