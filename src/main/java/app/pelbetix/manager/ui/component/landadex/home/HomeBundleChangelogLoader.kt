/*
 * Publishes Loading, then fetches the bundle's latest release info and stores Success, or Error
 * for any exception the fetch throws.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.RemotePatchBundle

suspend fun RemotePatchBundle.loadBundleChangelog(state: MutableState<BundleChangelogState>) {
    state.value = BundleChangelogState.Loading

    state.value = runCatching { fetchLatestReleaseInfo() }
        .map(BundleChangelogState::Success)
        .getOrElse(BundleChangelogState::Error)
}
