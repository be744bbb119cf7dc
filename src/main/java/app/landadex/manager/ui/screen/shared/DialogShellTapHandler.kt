/*
 * Pointer handler calling the supplied dismiss callback once for each tap detected in its area.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class DialogShellTapHandler(
    private val onDismissRequest: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Keeps detecting taps until the input coroutine is cancelled.
        detectTapGestures { onDismissRequest() }
    }
}
