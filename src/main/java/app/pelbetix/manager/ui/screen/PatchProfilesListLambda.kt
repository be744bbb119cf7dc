/*
 * Fills a lazy list with one row per patch profile entry. It reads the current list once and
 * registers that many items. It gives the key, content-type and item builders the same list
 * instance, so an index means the same entry in each. The many MutableState fields and the
 * SnapshotStateMap are not read here. They are handed unchanged to PatchProfilesItemContent, so
 * any rename, delete, change-UID, import, export, options, sheet or confirm target a row sets
 * lands in state the caller passed in.
 */
package app.pelbetix.manager.ui.screen

import android.content.Context

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateMap

import app.pelbetix.manager.ui.viewmodel.PatchProfilesViewModel

import kotlinx.coroutines.CoroutineScope

class PatchProfilesListLambda(
    private val listState: MutableState<List<*>>,
    private val context: Context,
    private val map: SnapshotStateMap<*, *>,
    private val model: PatchProfilesViewModel,
    private val isSelectable: Boolean,
    private val scope: CoroutineScope,
    private val selectedProfile: MutableState<*>,
    private val onProfileClick: Function1<*, *>,
    private val renameTarget: MutableState<*>,
    private val deleteTarget: MutableState<*>,
    private val changeUidTarget: MutableState<*>,
    private val importTarget: MutableState<*>,
    private val exportTarget: MutableState<*>,
    private val optionsTarget: MutableState<*>,
    private val sheetTarget: MutableState<*>,
    private val confirmTarget: MutableState<*>,
    private val dialogOpen: MutableState<*>,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        // Reading the state once keeps count and every builder on one list, and an empty list
        // registers zero items.
        val currentList = listState.value
        content.items(
            count = currentList.size,
            key = `Latch$await$2$2`(22, InstalledAppsLambda(28), currentList),
            contentType = InstalledAppsItemsContent(currentList, 15),
            itemContent = ComposableLambdaImpl(
                PatchProfilesItemContent(
                    currentList, context, map, model, isSelectable, scope, selectedProfile,
                    onProfileClick, renameTarget, deleteTarget, changeUidTarget,
                    importTarget, exportTarget, optionsTarget, sheetTarget, confirmTarget, dialogOpen
                ), true, 802480018
            ),
        )
    }
}
