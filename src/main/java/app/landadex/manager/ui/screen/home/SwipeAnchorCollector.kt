/*
 * Watches the swipe anchors a flow emits and calls the on-swiped callback once a card leaves Rest.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

private class SwipeAnchorCollector(
    private val currentOnSwiped: State<() -> Unit>,
) : FlowCollector<SwipeAnchor> {
    override suspend fun emit(value: SwipeAnchor) {
        // Reading the State at emit time uses a callback replaced after collection began, and Rest
        // emissions are ignored.
        if (value != SwipeAnchor.Rest) {
            currentOnSwiped.value()
        }
    }
}
