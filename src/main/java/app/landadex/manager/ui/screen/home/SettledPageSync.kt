/*
 * Watches the pager's settled page and writes the uid of the bundle shown on that page into
 * openBundleUid.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.landadex.manager.patcher.patch.PatchBundleInfo

/** Keeps openBundleUid in sync with the pager's settled page. */
internal class SettledPageSync(
    private val pagerState: PagerState,
    private val currentBundles: State<List<Pair<PatchBundleInfo.Scoped, *>>>,
    private val openBundleUid: MutableState<Int?>,
) {
    /**
     * Never returns on its own, because collecting the snapshot flow lasts until the calling
     * coroutine is cancelled.
     */
    suspend fun run() {
        // Emits only when settledPage changes, and a page index past the end of the current bundle
        // list leaves openBundleUid unchanged.
        snapshotFlow { pagerState.settledPage }
            .collect { page -> currentBundles.value.getOrNull(page)?.first?.let { openBundleUid.value = it.uid } }
    }
}
