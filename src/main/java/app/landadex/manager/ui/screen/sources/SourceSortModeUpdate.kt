/*
 * A suspending function that writes the mode's name to the sourceBundleSortMode preference; the
 * CoroutineScope argument is never read, so any scope works.
 */
package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SourceBundleSortMode

import kotlinx.coroutines.CoroutineScope

private class SourceSortModeUpdate(
    private val prefs: PreferencesManager,
    private val mode: SourceBundleSortMode,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        prefs.sourceBundleSortMode.update(mode.name)
    }
}
