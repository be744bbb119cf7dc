/*
 * Lays out a preview of patch-selection action chips over a layered backdrop. A blurred radial
 * glow tinted with the primary color sits at the bottom, a faint surface wash covers it, and one
 * or two rows of chips sit on top. Both rows receive the same hidden keys, drag and capture state,
 * scroll flag and bounds callbacks. The caller can therefore track a chip in either row through
 * one set of callbacks keyed by action. The second row scrolls with its own state and is composed
 * only when secondary actions exist.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.model.PatchSelectionActionKey

@Composable
internal fun PatchSelectionActionPreviewContent(
    glowRadiusPx: Float,
    previewVisibleActions: List<PatchSelectionActionKey>,
    hiddenActionKeys: Set<String>,
    previewDraggingAction: PatchSelectionActionKey?,
    previewCapturedAction: PatchSelectionActionKey?,
    previewScrollState: LazyListState,
    previewCanScroll: Boolean,
    onPreviewBoundsDisposed: (PatchSelectionActionKey) -> Unit,
    onPreviewBoundsChanged: (PatchSelectionActionKey, Rect) -> Unit,
    previewSecondaryActions: List<PatchSelectionActionKey>,
    previewSecondaryScrollState: LazyListState,
) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // The glow fills the parent box. glowRadiusPx sets how far the gradient reaches from the
        // box center before it turns transparent, and the 26 dp blur softens its edges.
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .blur(26.dp)
                    .background(
                        brush =
                            Brush.radialGradient(
                                colors =
                                    listOf(
                                        MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                                        Color.Transparent,
                                    ),
                                radius = glowRadiusPx,
                            ),
                    ),
        )
        // This translucent surface layer is declared after the glow, so it draws above it and
        // mutes it beneath the chips.
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .background(
                        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.16f),
                        shape = RectangleShape,
                    ),
        )
        // End alignment pushes a narrower row against the right edge. The padding keeps chips
        // inset from the backdrop's edges.
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.End,
        ) {
            SelectionActionPreviewRow(
                actions = previewVisibleActions,
                hiddenActionKeys = hiddenActionKeys,
                draggingAction = previewDraggingAction,
                capturedAction = previewCapturedAction,
                scrollState = previewScrollState,
                canScroll = previewCanScroll,
                onBoundsDisposed = onPreviewBoundsDisposed,
                onBoundsChanged = onPreviewBoundsChanged,
            )
            // When there are no secondary actions the row is skipped entirely, so spacedBy adds no
            // gap below the first row.
            if (previewSecondaryActions.isNotEmpty()) {
                SelectionActionPreviewRow(
                    actions = previewSecondaryActions,
                    hiddenActionKeys = hiddenActionKeys,
                    draggingAction = previewDraggingAction,
                    capturedAction = previewCapturedAction,
                    scrollState = previewSecondaryScrollState,
                    canScroll = previewCanScroll,
                    onBoundsDisposed = onPreviewBoundsDisposed,
                    onBoundsChanged = onPreviewBoundsChanged,
                )
            }
        }
    }
}
