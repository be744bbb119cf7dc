/*
 * Detects taps with an empty handler, so taps are consumed here without any action.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

private val ConsumesTaps: PointerInputEventHandler = PointerInputEventHandler {
    detectTapGestures { }
}
