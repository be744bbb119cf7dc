/*
 * Renders one ApkItem per entry of apkItems and gives each a delete callback that copies the entry
 * at the same index of allInstalledApps into itemToDelete, so both lists are matched purely by
 * position.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ApkItemsContent(
    private val apkItems: List<ApkItemData>,
    private val allInstalledApps: androidx.compose.runtime.MutableState<List<Any>>,
    private val itemToDelete: androidx.compose.runtime.MutableState<Any?>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        apkItems.forEachIndexed { index, data ->
            // The item is looked up when delete is requested, not during composition
            val onDelete = remember(allInstalledApps, index) {
                {
                    // Reads the current list at call time and throws IndexOutOfBoundsException if
                    // it holds fewer entries than index.
                    itemToDelete.value = allInstalledApps.value[index]
                }
            }
            app.pelbetix.manager.ui.component.landadex.settings.ApkItem(
                data = data,
                onDelete = onDelete
            )
        }
    }
}
