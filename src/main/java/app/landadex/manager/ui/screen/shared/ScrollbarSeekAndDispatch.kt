package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Performs an instant scroll to the given [target] in the active list, then
 * reports the pixels the seek covered as a single consumed
 * [NestedScrollDispatcher.dispatchPostScroll] event, so nested-scroll
 * ancestors see the motion.
 *
 * Invoked from inside [ScrollbarSeekController.seek].
 */
internal suspend fun scrollbarSeekAndDispatch(
    target: ScrollbarSeekTarget,
    nestedScroll: NestedScrollDispatcher,
    currentScrollOffset: State<() -> Int>,
    currentScrollTo: State<suspend (ScrollbarSeekTarget) -> Unit>,
) {
    // Read before seeking so the reported delta covers only this seek, even though the lambda may
    // be replaced between calls.
    val startOffset = currentScrollOffset.value().toFloat()
    currentScrollTo.value(target)
    // Consumed is start minus end: moving the offset from 400 to 650 reports -250.
    nestedScroll.dispatchPostScroll(
        consumed = Offset(0f, startOffset - currentScrollOffset.value().toFloat()),
        available = Offset.Zero,
        source = NestedScrollSource.UserInput,
    )
}
