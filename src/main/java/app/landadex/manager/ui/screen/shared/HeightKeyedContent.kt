package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Caches the composable slot for a measured (width, height), so the same slot instance is handed
 * out for as long as the size stays the same.
 */
internal class HeightKeyedContent(
    private val content: State<@Composable BoxScope.(width: Dp, height: Dp) -> Unit>,
    private val wrapHeight: Boolean,
    private val focusModifier: Modifier,
) {
    /** The (width, height) the current slot was built for; the slot is only rebuilt when it changes. */
    private var heights: Pair<Dp, Dp>? = null

    /**
     * Stays empty until the first call to at.
     */
    private var slot: @Composable () -> Unit = {}

    /**
     * The slot for the given measured size — the same instance while the size is unchanged,
     * so only the size change itself forces relayout.
     */
    fun at(width: Dp, height: Dp): @Composable () -> Unit {
        // Pair equality compares both Dp values. The first call always builds a slot because
        // heights starts as null.
        if (heights != (width to height)) {
            heights = width to height
            // When wrapping, only the width is filled and the content decides its own height.
            val sizeModifier = if (wrapHeight) Modifier.fillMaxWidth() else Modifier.fillMaxSize()
            slot = {
                Box(sizeModifier.then(focusModifier)) {
                    // Reading content.value inside the slot means a new content lambda recomposes
                    // this slot without it being rebuilt.
                    content.value(this, width, height)
                }
            }
        }
        return slot
    }
}
