package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Reads the scroll position of a header's content. [track]/[release] are internal and attach or
 * detach the [ScrollableState] being followed.
 */
class HeaderBackdrop {
    /**
     * Held in Compose state so that readers of scrolledPast and atStart recompose when the tracked
     * state changes.
     */
    private var source by mutableStateOf<ScrollableState?>(null)

    /** 0→1 as the content scrolls past the top; 0 when nothing scrolls. */
    val scrolledPast: Float get() = source?.hiddenAtStart() ?: 0f

    /** True when the content is at its start, or when nothing is tracked. */
    val atStart: Boolean get() = source?.canScrollBackward != true

    /**
     * The latest call wins and replaces any earlier source.
     */
    internal fun track(state: ScrollableState) {
        source = state
    }

    /**
     * The identity check keeps a stale release from detaching a newer tracked state.
     */
    internal fun release(state: ScrollableState) {
        if (source === state) source = null
    }
}
