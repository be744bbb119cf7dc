/*
 * Draws one lazy-list row by index, choosing what to show from the runtime type of the element at
 * that index: a patch action chip, an app selector card or a file path row. Each branch wraps the
 * click callback in a lambda that is remembered on both the callback and the item. That same
 * lambda is reused across recompositions until one of them changes. Elements of any other type
 * draw nothing.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.InsertDriveFile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import app.pelbetix.manager.util.AppInfo

import java.nio.file.Path
import kotlin.io.path.name

// Item content shared by several lazy lists; the item's type picks what gets drawn.
private class ActionChipRowItemContent<T>(private val items: List<T>, private val onActionClick: (T) -> Unit) :
    @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the index is outside the list, so the row count the lazy list is
        // given must not exceed items.size.
        when (val item = items[index]) {
            is PatchActionSpec -> PatchSelectionActionChip(
                action = item,
                modifier = null,
                onClick = remember(onActionClick, item) {
                    {
                        onActionClick(item)
                    }
                },
            )
            is AppInfo -> AppSelectorCard(
                packageInfo = item.packageInfo,
                packageName = item.packageName,
                patches = item.patches,
                onClick = remember(onActionClick, item) {
                    {
                        onActionClick(item)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
            is Path -> PathItem(
                filename = item.name,
                onClick = remember(onActionClick, item) {
                    {
                        // Only the last name part of the path is shown, while the callback still
                        // gets the full Path.
                        onActionClick(item)
                    }
                },
                icon = Icons.AutoMirrored.Outlined.InsertDriveFile,
            )
        }
    }
}
