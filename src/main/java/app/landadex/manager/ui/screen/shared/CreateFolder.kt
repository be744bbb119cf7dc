/*
 * Creates one directory on the IO dispatcher, clears the busy flag, then hands the new directory
 * to the caller or shows the failure message.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun createFolder(
    parent: File,
    trimmed: String,
    onCreated: (File) -> Unit,
    messages: UserMessages,
    failedMsg: String,
    isCreating: MutableState<Boolean>
) {
    val target = File(parent, trimmed)
    // mkdir creates no missing parents and returns false on failure rather than throwing.
    val ok = withContext(Dispatchers.IO) { target.mkdir() }
    isCreating.value = false
    if (ok) {

        onCreated(target)
    } else {
        messages.show(failedMsg)
    }
}
