/*
 * Renders the folder listing row at a given index. A click opens a directory or passes a file to
 * the optional picker, and a file shows a check state only when a checked list is supplied.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import app.landadex.manager.util.PM
import java.io.File
import java.text.SimpleDateFormat

class FolderListingItem(
    val items: List<Any>,
    val pm: PM,
    val mppIcon: ImageBitmap,
    val modDateFormat: SimpleDateFormat,
    val refreshKey: Int,
    val checkedFiles: List<File>?,
    val onOpen: (File) -> Unit,
    val onFilePicked: ((File) -> Unit)?
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
                // Every item is cast to File, so any other item type throws ClassCastException
                // here.
                val entry = items[index] as File
                val sharedCheckedFiles = checkedFiles
                // Directories never show a check state.
                val isChecked = if (sharedCheckedFiles == null || entry.isDirectory) null
                    else entry in sharedCheckedFiles
                // The lambda is keyed on the entry and both callbacks, so it is rebuilt only when
                // one of them changes. With a null picker, clicking a file does nothing.
                val onClick = remember<() -> Unit>(entry, onOpen, onFilePicked) {
                    { if (entry.isDirectory) onOpen(entry) else onFilePicked?.invoke(entry) }
                }
                FileEntryRow(
                    file = entry,
                    pm = pm,
                    mppIcon = mppIcon,
                    modDateFormat = modDateFormat,
                    refreshKey = refreshKey,
                    isChecked = isChecked,
                    onClick = onClick,
                    modifier = Modifier.animatedListItem(scope)
                )
    }
}
