/*
 * Models a changelog load as Loading, as Entries with the parsed entries, their markdown nodes and
 * an optional latest page URL, or as Error carrying the thrown failure.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.util.ChangelogEntry

/** Loading state of a bundle's changelog. */
sealed interface BundleChangelogState {
    data object Loading : BundleChangelogState
    data class Entries(
        val entries: List<ChangelogEntry>,
        val parsedMarkdown: List<MarkdownNode>,
        val latestPageUrl: String?,
    ) : BundleChangelogState
    data class Error(val throwable: Throwable) : BundleChangelogState
}
