/*
 * Stores the resolved download URL, which may be null, on the view model; resolveDownloadRedirect
 * calls it on the main dispatcher.
 */
package app.pelbetix.manager.ui.viewmodel

fun HomeViewModel.storeResolvedDownloadUrl(resolved: String?) {
    resolvedDownloadUrl = resolved
}
