/*
 * Renders an advanced-settings section for reordering and hiding patch-selection actions, with a
 * long-press drag editor over a two-row preview. A drag gesture writes pointer position, grab
 * offset and start bounds into shared MutableState holders. A per-frame loop and the gesture
 * callbacks read that position and the per-key bounds map to pick a hover slot, and an overlay
 * chip follows a position Animatable. When the drag ends or is cancelled, finishDrag either moves
 * the key in workingOrder and persists it through the view model, or animates the chip back and
 * clears the same state. A separate list of switches toggles hidden actions, and Reset and Save
 * buttons call the view model directly.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.pelbetix.manager.ui.model.PatchSelectionActionKey
import app.pelbetix.manager.ui.viewmodel.AdvancedSettingsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Holds every piece of state the editor shares, so the composable, the gesture callbacks and
 * finishDrag all read and write the same holders. Calling the instance as a function renders the
 * section inside a column.
 */
data class AdvancedSettingsActionOrderContent(
    val actionsExpanded: MutableState<Boolean>,
    val previewOrigin: MutableState<Offset>,
    val workingOrder: SnapshotStateList<PatchSelectionActionKey>,
    val columnScope: ColumnScope,
    val viewModel: AdvancedSettingsViewModel,
    val coroutineScope: CoroutineScope,
    val dragAnimatable: Animatable<Offset, AnimationVector2D>,
    val draggingKey: MutableState<PatchSelectionActionKey?>,
    val lastDragPosition: MutableState<Offset?>,
    val boundsMap: SnapshotStateMap<PatchSelectionActionKey, Rect>,
    val hoverTarget: MutableState<PatchSelectionActionKey?>,
    val isReturningToStart: MutableState<Boolean>,
    val dragPointerOffset: MutableState<Offset?>,
    val dragStartRect: MutableState<Rect?>,
    val dragDesiredTopLeft: MutableState<Offset?>,
    val hiddenActionsPref: MutableState<Set<String>>
) {
    // Slot whose bounds contain the point, otherwise the slot closest to it. None while the point
    // is still over the excluded key's own slot.
    private fun findSlot(
        order: SnapshotStateList<PatchSelectionActionKey>,
        bounds: SnapshotStateMap<PatchSelectionActionKey, Rect>,
        point: Offset,
        exclude: PatchSelectionActionKey
    ): PatchSelectionActionKey? {
        // Pairs every key except the dragged one with its recorded bounds, skipping keys that have
        // no bounds yet.
        val candidates = order.mapNotNull { key ->
            if (key == exclude) return@mapNotNull null
            key to (bounds[key] ?: return@mapNotNull null)
        }
        // With no other measured slot there is nothing to drop onto.
        if (candidates.isEmpty()) return null
        // Hovering over the dragged chip's own slot yields no target, so a short drag that stays
        // home causes no move.
        if (bounds[exclude]?.contains(point) == true) return null
        // Exact hit test with inclusive edges; the first match in list order wins.
        candidates.firstOrNull { (_, rect) -> point.x in rect.left..rect.right && point.y in rect.top..rect.bottom }?.let { return it.first }
        // Falls back to the nearest slot by squared distance, so a pointer in a gap between chips
        // still resolves. On ties, minByOrNull keeps the earlier key in the list.
        return candidates.minByOrNull { (_, rect) -> distanceSqToRect(point, rect) }?.first
    }

    /**
     * Squared distance from a point to the nearest edge of a rectangle, and zero inside it. For
     * example, point (0,0) and a rect whose left is 3 and top is 4 give dx 3, dy 4, result 25. No
     * square root is taken because only comparisons need it.
     */
    private fun distanceSqToRect(point: Offset, rect: Rect): Float {
        val dx = when {
            point.x < rect.left -> rect.left - point.x
            point.x > rect.right -> point.x - rect.right
            else -> 0f
        }
        val dy = when {
            point.y < rect.top -> rect.top - point.y
            point.y > rect.bottom -> point.y - rect.bottom
            else -> 0f
        }
        return dx * dx + dy * dy
    }

    /**
     * Ends a drag. It resolves a drop target, reorders and saves, or otherwise animates the chip
     * home. Each exit clears every drag field so the next long press starts from nulls.
     */
    private fun finishDrag(
        order: SnapshotStateList<PatchSelectionActionKey>,
        bounds: SnapshotStateMap<PatchSelectionActionKey, Rect>,
        draggedKey: PatchSelectionActionKey?,
        draggedStartRect: Rect?,
        pointerOffset: Offset?,
        pointerPosition: Offset?
    ) {
        // A missing key, start rect or grab offset means no proper drag began, so state is cleared
        // right away without moving anything.
        val key = draggedKey ?: run {
            draggingKey.value = null
            hoverTarget.value = null
            dragDesiredTopLeft.value = null
            isReturningToStart.value = false
            dragPointerOffset.value = null
            dragStartRect.value = null
            lastDragPosition.value = null
            return
        }
        val startRect = draggedStartRect ?: run {
            draggingKey.value = null
            hoverTarget.value = null
            dragDesiredTopLeft.value = null
            isReturningToStart.value = false
            dragPointerOffset.value = null
            dragStartRect.value = null
            lastDragPosition.value = null
            return
        }
        pointerOffset ?: run {
            draggingKey.value = null
            hoverTarget.value = null
            dragDesiredTopLeft.value = null
            isReturningToStart.value = false
            dragPointerOffset.value = null
            dragStartRect.value = null
            lastDragPosition.value = null
            return
        }
        // Picks a target in priority order: the slot under the final pointer, then the last hover
        // target, then the slot under the last recorded position. A result equal to the dragged
        // key is discarded at each step. Cancel passes a null pointer, so it starts from the hover
        // target.
        val target = pointerPosition?.let { pos -> findSlot(order, bounds, pos, key).takeIf { it != key } }
            ?: hoverTarget.value?.takeIf { it != key }
            ?: lastDragPosition.value?.let { pos -> findSlot(order, bounds, pos, key).takeIf { candidate -> candidate != key } }

        // The drag and hover state is cleared before persisting, so the overlay chip disappears
        // once the list has settled.
        if (target != null) {
            if (key != target) {
                // Indices are read before removal. Both must exist, otherwise the order is left
                // alone.
                val fromIndex = order.indexOf(key)
                val toIndex = order.indexOf(target)
                if (fromIndex != -1 && toIndex != -1) {
                    val item = order.removeAt(fromIndex)
                    // After removal the target's index shifts down by one if it sat after the
                    // dragged item. It is looked up again instead of being adjusted by hand.
                    val currentToIndex = order.indexOf(target).takeIf { it >= 0 }
                    if (currentToIndex != null) {
                        // Moving forward inserts after the target, moving backward inserts before
                        // it. For A,B,C,D, dragging A onto C removes A to give B,C,D; C is now at
                        // 1, so A goes in at 2, giving B,C,A,D. Dragging D onto B gives A,D,B,C.
                        val insertIndex = if (fromIndex < toIndex) currentToIndex + 1 else currentToIndex
                        order.add(insertIndex.coerceIn(0, order.size), item)
                    } else {
                        order.add(fromIndex.coerceIn(0, order.size), item)
                    }
                }
            }
            draggingKey.value = null
            hoverTarget.value = null
            dragDesiredTopLeft.value = null
            isReturningToStart.value = false
            dragPointerOffset.value = null
            dragStartRect.value = null
            lastDragPosition.value = null
            // A successful drop is saved at once, not only when Save is pressed.
            viewModel.setPatchSelectionActionOrder(order.toList())
            return
        }

        // No drop target: animate the chip back to where the drag started
        isReturningToStart.value = true
        // draggingKey stays set during the return animation, so the overlay chip keeps rendering
        // while it slides back. isReturningToStart marks that phase.
        dragDesiredTopLeft.value = null
        coroutineScope.launch {
            // animateTo suspends until the chip reaches the start position, and only then is the
            // rest of the state cleared.
            dragAnimatable.animateTo(startRect.topLeft)
            draggingKey.value = null
            hoverTarget.value = null
            dragPointerOffset.value = null
            dragStartRect.value = null
            lastDragPosition.value = null
            isReturningToStart.value = false
        }
    }

    /**
     * Draws the expandable header and, when expanded, the drag preview, the visibility switches
     * and the Reset and Save buttons.
     */
    @Composable
    operator fun invoke() {
        // Tapping the header flips actionsExpanded. The arrow icon shows the current expansion
        // state.
        ExpressiveSettingsItem(headlineText = stringResource(R.string.patch_selection_action_order_title), description = stringResource(R.string.patch_selection_action_order_description), onClick = remember(actionsExpanded) {{ actionsExpanded.value = !actionsExpanded.value }}, trailingContent = {
            Icon(imageVector = if (actionsExpanded.value) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, contentDescription = null)
        })
        if (actionsExpanded.value) {
            ExpressiveSettingsDivider()
            // Stores the padded box's root position. Drag offsets are shifted by it before
            // hit-testing, and the overlay subtracts it to get a local offset.
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp).onGloballyPositioned(remember { { coordinates ->
                previewOrigin.value = coordinates.positionInRoot()
            } }), contentAlignment = Alignment.Center) {
                val firstRowListState = rememberLazyListState()
                val secondRowListState = rememberLazyListState()
                // Receives the preview's placeholder bounds through onPlaceholderBoundsChange. The
                // scroll loop uses these as the edge band reference and the overlay uses them as
                // its clamp container.
                var draggedStartRect by remember { mutableStateOf<Rect?>(null) }
                val density = LocalDensity.current
                // Density-dependent pixel sizes, recomputed only when density changes.
                val rawPreviewWidth = remember(density) { with(density) { 28.dp.toPx() } }
                val rawPreviewHeight = remember(density) { with(density) { 16.dp.toPx() } }
                // Keyed on the dragged key, so the loop starts with each new drag and is cancelled
                // when the key becomes null.
                LaunchedEffect(draggingKey.value) {
                    // While dragging, keep the hover target current and scroll the rows near the preview edges
                    val current = draggingKey.value ?: return@LaunchedEffect
                    // Runs once per frame through withFrameNanos. The hover target is recomputed
                    // even when the pointer is still, because auto-scroll moves the chips under
                    // it.
                    while (true) {
                        val position = lastDragPosition.value
                        val previewBounds = draggedStartRect
                        if (position != null && previewBounds != null) {
                            // A position within rawPreviewWidth of the placeholder's left or right
                            // edge scrolls both rows by rawPreviewHeight pixels per frame, in that
                            // direction. Elsewhere it scrolls by zero.
                            val scrollDelta = when {
                                position.x < previewBounds.left + rawPreviewWidth -> -rawPreviewHeight
                                position.x > previewBounds.right - rawPreviewWidth -> rawPreviewHeight
                                else -> 0f
                            }
                            if (scrollDelta != 0f) {
                                // Both rows get the same delta so they scroll in step.
                                firstRowListState.scrollBy(scrollDelta)
                                secondRowListState.scrollBy(scrollDelta)
                            }
                            hoverTarget.value = findSlot(workingOrder, boundsMap, position, current)
                        }
                        withFrameNanos { }
                    }
                }

                // These become pointerInput keys, so the gesture detector restarts when expansion
                // or the number of keys changes.
                val canDrag = actionsExpanded.value
                val activeKeys = workingOrder.size
                val gesturesModifier = Modifier.pointerInput(canDrag, activeKeys) {
                    // The long-press start hit-tests the shifted position against the recorded
                    // bounds. A press outside every chip starts no drag, and onDrag then returns
                    // at once because draggingKey is null.
                    detectDragGesturesAfterLongPress(onDragStart = { offset ->
                        if (!actionsExpanded.value) return@detectDragGesturesAfterLongPress
                        val position = previewOrigin.value + offset
                        val key = boundsMap.entries.firstOrNull { (_, rect) -> rect.contains(position) }?.key ?: return@detectDragGesturesAfterLongPress
                        val startRect = boundsMap[key] ?: return@detectDragGesturesAfterLongPress
                        draggingKey.value = key
                        hoverTarget.value = null
                        isReturningToStart.value = false
                        dragPointerOffset.value = position - startRect.topLeft
                        dragStartRect.value = startRect
                        lastDragPosition.value = position
                        dragDesiredTopLeft.value = startRect.topLeft
                        coroutineScope.launch { dragAnimatable.snapTo(startRect.topLeft) }
                    }, onDrag = { change, dragAmount ->
                        val key = draggingKey.value ?: return@detectDragGesturesAfterLongPress
                        change.consume()
                        val position = (lastDragPosition.value ?: return@detectDragGesturesAfterLongPress) + dragAmount
                        lastDragPosition.value = position
                        val desiredTopLeft = (dragDesiredTopLeft.value ?: return@detectDragGesturesAfterLongPress) + dragAmount
                        dragDesiredTopLeft.value = desiredTopLeft
                        hoverTarget.value = findSlot(workingOrder, boundsMap, position, key)
                        coroutineScope.launch { dragAnimatable.snapTo(desiredTopLeft) }
                    }, onDragEnd = {
                        finishDrag(workingOrder, boundsMap, draggingKey.value, dragStartRect.value, dragPointerOffset.value, lastDragPosition.value)
                    }, onDragCancel = {
                        finishDrag(workingOrder, boundsMap, draggingKey.value, dragStartRect.value, dragPointerOffset.value, null)
                    })
                }
                // Read here so the preview recomposes when the hidden set, dragged key or hover
                // target changes.
                val groupedHiddenPrefs = hiddenActionsPref.value
                val dragging = draggingKey.value
                val hover = hoverTarget.value
                // Dropping is only enabled when no chip is being dragged.
                val dropEnabled = draggingKey.value == null
                // The preview reports per-key bounds into boundsMap, and those bounds feed the
                // slot search. Removed keys are dropped from the map so findSlot never picks a
                // chip that is gone.
                PatchSelectionActionPreview(actions = workingOrder, hiddenActions = groupedHiddenPrefs, modifier = gesturesModifier, includeReset = true, draggingKey = dragging, hoverTarget = hover, firstRowListState = firstRowListState, secondRowListState = secondRowListState, dropEnabled = dropEnabled, onPlaceholderBoundsChange = remember<(Rect) -> Unit> {{ placeholder ->
                    draggedStartRect = placeholder
                }}, onBoundsRemoved = remember<(PatchSelectionActionKey) -> Unit> {{ key ->
                    boundsMap.remove(key)
                }}, onBoundsChange = remember<(PatchSelectionActionKey, Rect) -> Unit> {{ key, rect ->
                    boundsMap[key] = rect
                }})
                // The floating chip is drawn only while a drag or a return animation is active and
                // a grab offset exists.
                val activeDraggingKey = draggingKey.value
                val dragPointer = dragPointerOffset.value
                if (activeDraggingKey != null && dragPointer != null) {
                    // The Animatable holds a root-space top-left, and subtracting the box origin
                    // turns it into an offset inside this Box.
                    val initialOffset = dragAnimatable.value - previewOrigin.value
                    val containerRect = draggedStartRect
                    val startRect = dragStartRect.value
                    // Keep the dragged chip inside the preview area
                    val boundedOffset = if (containerRect == null || startRect == null) initialOffset else {
                        val origin = previewOrigin.value
                        val minX = containerRect.left - origin.x
                        // coerceAtLeast keeps max no lower than min even when the chip is wider
                        // than the container, since coerceIn throws when the range is empty.
                        val maxX = (containerRect.right - origin.x - (startRect.right - startRect.left)).coerceAtLeast(minX)
                        val minY = containerRect.top - origin.y
                        val maxY = (containerRect.bottom - origin.y - (startRect.bottom - startRect.top)).coerceAtLeast(minY)
                        Offset(initialOffset.x.coerceIn(minX, maxX), initialOffset.y.coerceIn(minY, maxY))
                    }
                    val dragActionIcon = previewIconForAction(activeDraggingKey)
                    val dragActionLabel = stringResource(activeDraggingKey.labelRes)
                    // The floating chip shows the hidden style if its key's storageId is in the
                    // hidden set.
                    val hiddenAction = hiddenActionsPref.value.contains(activeDraggingKey.storageId)
                    SelectionActionPreviewChip(icon = dragActionIcon, label = dragActionLabel, hidden = hiddenAction, dragging = true, modifier = Modifier.align(Alignment.TopStart).offset { IntOffset(boundedOffset.x.roundToInt(), boundedOffset.y.roundToInt()) })
                }
            }

            // The visibility section lists every enum value, independent of workingOrder.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Text(text = stringResource(R.string.patch_selection_action_visibility_title), style = MaterialTheme.typography.titleSmall)
                Text(text = stringResource(R.string.patch_selection_action_visibility_description), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                    // Pairs keys into rows of two. An odd last key forms a single-item row.
                    PatchSelectionActionKey.values().toList().chunked(2).forEach { rowItems ->
                        if (rowItems.size == 1) {
                            // The lone key is centred at half width so it lines up with the paired
                            // columns above.
                            val key = rowItems.first()
                            val visible = !hiddenActionsPref.value.contains(key.storageId)
                            // Unchecked means hidden, so the view model receives the inverse of
                            // the switch state.
                            val toggle = remember<(Boolean) -> Unit>(hiddenActionsPref, key, viewModel) {{ checked ->
                                viewModel.setPatchSelectionActionHidden(key, !checked)
                                // Reads the set back from the view model into the shared state so
                                // the switches and preview chips recompose.
                                hiddenActionsPref.value = viewModel.patchSelectionActionHidden
                            }}
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                                // Tapping anywhere on the row flips the switch, using the
                                // visibility read in this composition.
                                Row(modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.5f).clip(RoundedCornerShape(12.dp)).clickable(onClick = {
                                    toggle(!visible)
                                }).padding(horizontal = 10.dp, vertical = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                    Text(text = stringResource(key.labelRes), style = MaterialTheme.typography.bodyMedium, maxLines = 1, modifier = Modifier.weight(1f))
                                    ExpressiveSettingsSwitch(visible, toggle, null, false)
                                }
                            }
                        } else {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                                rowItems.forEach { key ->
                                    val visible = !hiddenActionsPref.value.contains(key.storageId)
                                    // Same inversion and read-back as the single-key row above.
                                    val toggle = remember<(Boolean) -> Unit>(hiddenActionsPref, key, viewModel) {{ checked ->
                                        viewModel.setPatchSelectionActionHidden(key, !checked)
                                        hiddenActionsPref.value = viewModel.patchSelectionActionHidden
                                    }}
                                    // Equal weights split the row evenly between the two keys.
                                    Row(modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).clickable(onClick = {
                                        toggle(!visible)
                                    }).padding(horizontal = 10.dp, vertical = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = stringResource(key.labelRes), style = MaterialTheme.typography.bodyMedium, maxLines = 1, modifier = Modifier.weight(1f))
                                        ExpressiveSettingsSwitch(visible, toggle, null, false)
                                    }
                                }
                            }
                        }
                    }
                }

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                    // Reset only calls the view model. workingOrder is not modified here.
                    TextButton(onClick = remember(viewModel) {{
                        viewModel.resetPatchSelectionActionOrder()
                    }}) { Text(text = stringResource(R.string.patch_selection_action_order_reset)) }
                    // Saves a copy of the current working order, matching what a successful drop
                    // already persists.
                    TextButton(onClick = remember(workingOrder, viewModel) {{
                        viewModel.setPatchSelectionActionOrder(workingOrder.toList())
                    }}) { Text(text = stringResource(R.string.save)) }
                }
            }
        }
    }
}
