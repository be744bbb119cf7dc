/*
 * Swallows every pointer change in the initial pass until the coroutine is cancelled.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.input.pointer.PointerInputEventHandler

private val ConsumesPointerInput: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        consumeAllPointerEvents()
    }
}
