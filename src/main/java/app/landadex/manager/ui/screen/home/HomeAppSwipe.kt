/*
 * Builds the swipeable app cards for the home list and for hidden apps shown in search. Each card
 * wraps HomeAppCard in SwipeableCardContainer, with a hide or unhide action on the start side and
 * a patches action on the end side. DynamicAppCard keeps a horizontal offset Animatable that it
 * passes to the container, so a one-time peek animation moves the card the same way a swipe does.
 * Hiding goes through a confirmation dialog held in local state, while unhiding runs at once.
 */
package app.landadex.manager.ui.screen.home

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.SelectableCard
import app.landadex.manager.ui.screen.shared.SwipeAction
import app.landadex.manager.ui.screen.shared.SwipeActionConfig
import app.landadex.manager.ui.screen.shared.SwipeableCardContainer
import app.landadex.manager.ui.screen.shared.rememberPatchesSwipeAction
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Visibility
import com.composables.icons.materialsymbols.rounded.Visibility_off
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * The remember is keyed on the label and both colors, so the config is rebuilt when the locale or
 * the color scheme changes and is reused across other recompositions.
 */
@Composable
fun rememberHideSwipeAction(): SwipeActionConfig {
    val label = stringResource(R.string.hide)
    val containerColor = MaterialTheme.colorScheme.errorContainer
    val contentColor = MaterialTheme.colorScheme.onErrorContainer

    return remember(label, containerColor, contentColor) {
        SwipeActionConfig(
            icon = MaterialSymbols.Rounded.Visibility_off,
            label = label,
            containerColor = containerColor,
            contentColor = contentColor
        )
    }
}

/**
 * Mirrors the hide config with the Visibility icon and tertiary colors, keyed the same way.
 */
@Composable
fun rememberUnhideSwipeAction(): SwipeActionConfig {
    val label = stringResource(R.string.unhide)
    val containerColor = MaterialTheme.colorScheme.tertiaryContainer
    val contentColor = MaterialTheme.colorScheme.onTertiaryContainer

    return remember(label, containerColor, contentColor) {
        SwipeActionConfig(
            icon = MaterialSymbols.Rounded.Visibility,
            label = label,
            containerColor = containerColor,
            contentColor = contentColor
        )
    }
}

/**
 * In read-only mode swiping is off, the select accessibility action is left out and the card is
 * dimmable. Long press still gives haptic feedback and calls onSelect.
 */
@Composable
fun DynamicAppCard(
    modifier: Modifier = Modifier,
    item: HomeAppItem,
    onClick: () -> Unit,
    onHide: () -> Unit,
    onPatches: () -> Unit,
    showGestureHint: Boolean,
    onGestureHintShown: () -> Unit,
    onUpdate: (() -> Unit)? = null,
    selected: Boolean = false,
    readOnly: Boolean = false,
    onSelect: () -> Unit = {},
    swipeEnabled: Boolean = true,
    cardModifier: Modifier? = null,
    onMoveUp: (() -> Unit)? = null,
    onMoveDown: (() -> Unit)? = null
) {
    val selectAppLabel = stringResource(R.string.accessibility_select_app)
    val moveUpLabel = stringResource(R.string.accessibility_move_up)
    val moveDownLabel = stringResource(R.string.accessibility_move_down)
    val hideAction = rememberHideSwipeAction()
    // The start swipe only opens the dialog, so onHide runs only after the user confirms.
    val showHideDialog = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val view = LocalView.current

    // This is the card's horizontal offset in pixels, passed to the container as offsetX.
    val swipeProgress = remember { Animatable(0f) }

    // Peek the card to both sides once to hint at the swipe gestures
    LaunchedEffect(showGestureHint) {
        // A change of showGestureHint restarts this effect and cancels any running peek. Snapping
        // to 0 keeps a card that was cut off mid-peek from staying shifted.
        if (!showGestureHint) {
            swipeProgress.snapTo(0f)
            return@LaunchedEffect
        }
        delay(800.milliseconds)
        // 72dp is turned into pixels with the current density, for example 72 × 2.75 = 198px.
        val peekPx = with(density) { 72.dp.toPx() }
        // The card moves to the positive side first, then to the negative side. The whole hint
        // takes 800 + 500 + 400 + 250 + 500 + 400 = 2850ms.
        swipeProgress.animateTo(peekPx, tween(durationMillis = 500, easing = FastOutSlowInEasing))
        swipeProgress.animateTo(0f, tween(durationMillis = 400, easing = FastOutSlowInEasing))
        delay(250.milliseconds)
        swipeProgress.animateTo(-peekPx, tween(durationMillis = 500, easing = FastOutSlowInEasing))
        swipeProgress.animateTo(0f, tween(durationMillis = 400, easing = FastOutSlowInEasing))
        // This is reached only if the full sequence ends uncancelled. If the key changes or the
        // card leaves composition first, the hint is not marked as shown.
        onGestureHintShown()
    }

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        SwipeableCardContainer(
            startAction = SwipeAction(hideAction) { showHideDialog.value = true },
            endAction = SwipeAction(rememberPatchesSwipeAction(item.packageName), onPatches),
            enabled = swipeEnabled && !readOnly,
            offsetX = swipeProgress,
            extraActions = buildList {
                // The move actions are added only when their callbacks are given, so a list
                // without reordering exposes none.
                if (!readOnly) add(CustomAccessibilityAction(selectAppLabel) { onSelect(); true })
                onMoveUp?.let { onMoveUp -> add(CustomAccessibilityAction(moveUpLabel) { onMoveUp(); true }) }
                onMoveDown?.let { onMoveDown -> add(CustomAccessibilityAction(moveDownLabel) { onMoveDown(); true }) }
            }
        ) {
            SelectableCard(
                selected = selected,
                dimmable = readOnly
            ) {
                HomeAppCard(
                    item = item,
                    onClick = onClick,
                    onUpdate = onUpdate,
                    selected = if (readOnly && cardModifier == null) selected else null,
                    onLongClick = {
                        view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
                        onSelect()
                    },
                    dragHandleModifier = cardModifier
                )
            }
        }

        // Confirm calls onHide before closing the dialog, while dismiss only closes it.
        DialogHost(visible = showHideDialog.value) {
            HideAppDialog(
                item = item,
                onDismiss = { showHideDialog.value = false },
                onConfirm = {
                    onHide()
                    showHideDialog.value = false
                }
            )
        }
    }
}

/**
 * Unlike DynamicAppCard, the unhide swipe calls onUnhide directly with no dialog. No enabled flag
 * or accessibility actions are passed, so the container's defaults apply.
 */
@Composable
fun HiddenSearchAppCard(
    modifier: Modifier = Modifier,
    item: HomeAppItem,
    onUnhide: () -> Unit,
    onClick: () -> Unit,
    onPatches: () -> Unit,
    onUpdate: (() -> Unit)? = null
) {
    val unhideAction = rememberUnhideSwipeAction()
    // The layer alpha dims everything the container draws, including any swipe action it shows.
    SwipeableCardContainer(
        modifier = modifier.graphicsLayer { alpha = 0.6f },
        startAction = SwipeAction(unhideAction, onUnhide),
        endAction = SwipeAction(rememberPatchesSwipeAction(item.packageName), onPatches)
    ) {
            HomeAppCard(
                item = item,
                onClick = onClick,
                onUpdate = onUpdate
            )
    }
}
