/*
 * Draws one ShimmerBundleRow for a list position; the item there must be an Int, or the cast
 * throws.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.landadex.manager.ui.screen.shared.ShimmerBundleRow

private class ShimmerBundleItem(
    private val items: List<Any?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The cast's result is discarded, so the item's value does not change the row drawn.
        items[index] as Int
        ShimmerBundleRow()
    }
}
