package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.unit.Velocity

/**
 * Notifies the nested-scroll chain that a drag-driven scroll has ended by
 * dispatching a zero-velocity post-fling. Motion was dispatched
 * sample-by-sample via [scrollbarSeekAndDispatch]; only the end signal is
 * emitted here.
 */
internal suspend fun scrollbarPostFling(nestedScroll: NestedScrollDispatcher) {
    // Zero velocity because all motion was already reported; this only ends the nested-scroll
    // session without adding momentum.
    nestedScroll.dispatchPostFling(Velocity.Zero, Velocity.Zero)
}
