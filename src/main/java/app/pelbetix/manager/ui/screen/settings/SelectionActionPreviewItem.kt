/*
 * Renders the chip for one action inside a lazy list item. Its hidden, dragging, captured and
 * handle flags come from the row's shared state, and it reports its bounds tagged with that
 * action.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.res.stringResource

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

@Composable
internal fun LazyItemScope.SelectionActionPreviewItem(
    actions: List<PatchSelectionActionKey>,
    itemIndex: Int,
    hiddenActionKeys: Set<String>,
    draggingAction: PatchSelectionActionKey?,
    capturedAction: PatchSelectionActionKey?,
    onBoundsDisposed: (PatchSelectionActionKey) -> Unit,
    onBoundsChanged: (PatchSelectionActionKey, Rect) -> Unit,
) {
    // itemIndex must be a valid index into actions, or this lookup throws.
    val action = actions[itemIndex]

    // Because the effect is keyed on the action, the old action is reported to onBoundsDisposed
    // when the item leaves composition or when its index comes to point at a different action.
    DisposableEffect(action) {
        onDispose {
            onBoundsDisposed(action)
        }
    }

    SelectionActionPreviewChip(
        icon = previewIconForAction(action),
        label = stringResource(action.labelRes),
        hidden = hiddenActionKeys.contains(action.storageId),
        dragging = draggingAction == action,
        captured = capturedAction == action,
        showHandle = draggingAction == action,
        onBoundsChanged = { bounds -> onBoundsChanged(action, bounds) },
    )
}
