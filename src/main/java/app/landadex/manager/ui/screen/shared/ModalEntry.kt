/*
 * Holds one live modal's fixed key and focus requester, with its composition locals, content and
 * covering flag kept in Compose state so reassigning them updates readers.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

/** State for one live modal. */
class ModalEntry(
    val key: Long,
    locals: CompositionLocalContext,
    content: @Composable () -> Unit,
    covering: Boolean,
) {
    /**
     * A val, so it stays the same while locals, content and covering are replaced.
     */
    val focus = FocusRequester()

    var locals by mutableStateOf(locals)
    var content by mutableStateOf(content)
    var covering by mutableStateOf(covering)
}
