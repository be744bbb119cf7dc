package app.landadex.manager.ui.screen.patcher

import androidx.compose.foundation.lazy.LazyListState
import app.landadex.manager.ui.model.PatchProgressSource
import app.landadex.manager.util.isSlowPatchingDevice
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Auto-scrolls the log list to the newest item whenever [FlowCollector] receives a new count.
 *
 * Scroll strategy: [scrollToItem] while patching on slow devices, [animateScrollToItem] otherwise.
 * While patching, scrolls less than 150 ms after the previous one ([lastScrollTime]) are delayed
 * until that interval has passed.
 */
internal class LogAutoScroller(
    private val patchProgress: PatchProgressSource,
    private val lastScrollTime: Ref.LongRef,
    private val patcherSucceeded: Boolean?,
    private val listState: LazyListState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // A non-positive count or an empty list gives nothing to scroll to, and lastScrollTime
        // stays unchanged.
        if (value <= 0 || patchProgress.logItems.isEmpty()) return

        val now = System.currentTimeMillis()
        val elapsed = now - lastScrollTime.element

        // Null patcherSucceeded means patching is still running, so scrolls are throttled: 100 ms
        // elapsed waits 50 ms more.
        if (elapsed < 150 && patcherSucceeded == null) {
            delay((150 - elapsed).milliseconds)
        } else if (lastScrollTime.element == 0L) {
            delay(50.milliseconds)
        }

        val targetIndex = (patchProgress.logItems.size - 1).coerceAtLeast(0)

        if (patcherSucceeded == null && isSlowPatchingDevice()) {
            listState.scrollToItem(targetIndex)
        } else {
            listState.animateScrollToItem(targetIndex)
        }

        // Stamped after the scroll finishes, so the next interval counts from its end.
        lastScrollTime.element = System.currentTimeMillis()
    }
}
