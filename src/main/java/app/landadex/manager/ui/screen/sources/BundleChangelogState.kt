/*
 * Changelog screen states: loading, loaded entries with an optional latest-page link, or a failed
 * load.
 */
package app.landadex.manager.ui.screen.sources

internal sealed interface BundleChangelogState {
    data object Loading : BundleChangelogState
    data class Entries(val entries: List<Any?>, val latestPageUrl: String?) : BundleChangelogState
    data class Error(val throwable: Throwable) : BundleChangelogState
}
