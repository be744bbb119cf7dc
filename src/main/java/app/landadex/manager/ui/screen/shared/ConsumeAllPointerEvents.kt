package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Consumes every change in the initial pass so nothing underneath receives the events.
internal suspend fun AwaitPointerEventScope.consumeAllPointerEvents() {
    // Never returns normally; it ends only when the pointer input coroutine is cancelled.
    while (true) {
        awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
    }
}
