/*
 * Provides a card wrapper that the user drags sideways to fire a start or an end action, plus a
 * helper that builds the patches action's look from an app's accent colour. One Animatable offset
 * drives everything. The foreground box is translated by it, and the progress values derived from
 * it fade in the SwipeReveal fill behind the card. The gesture detector writes the offset during a
 * drag and animates it back to 0 on release or cancel. Actions are also exposed as accessibility
 * custom actions, so they can be fired without swiping.
 */
package app.landadex.manager.ui.screen.shared

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.util.isRtl
import app.landadex.manager.util.startToEndGradient
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Extension
import kotlinx.coroutines.launch

/** Drag distance past which releasing a card triggers its action. */
val SwipeActionThreshold = 90.dp

/** Swipe action config for opening patches, tinted with the app's accent when available. */
@Composable
fun rememberPatchesSwipeAction(packageName: String): SwipeActionConfig {
    // The result is remembered on the label and both colours, so a new SwipeActionConfig is built
    // only when one of them changes; the icon is the same constant every time.
    val label = stringResource(R.string.patches)
    val accent = usableAppAccent(rememberAppColor(packageName))
    val container: Color
    val content: Color
    // When usableAppAccent yields null, the config falls back to the theme's primaryContainer pair
    // instead of an accent-derived colour.
    if (accent != null) {
        container = accent
        content = appAccentContent(container)
    } else {
        container = MaterialTheme.colorScheme.primaryContainer
        content = MaterialTheme.colorScheme.onPrimaryContainer
    }
    val icon = MaterialSymbols.Rounded.Extension
    return remember(label, container, content) {
        SwipeActionConfig(icon, label, container, content)
    }
}

/**
 * Wraps card content in a horizontal swipe gesture. Dragging the card
 * reveals a colored fill with the action's icon and label; releasing it
 * past [SwipeActionThreshold] triggers the action, otherwise the card
 * springs back. The drag direction is mirrored in RTL layouts.
 */
@Composable
fun SwipeableCardContainer(
    modifier: Modifier = Modifier,
    startAction: SwipeAction? = null,
    endAction: SwipeAction? = null,
    enabled: Boolean = true,
    offsetX: Animatable<Float, AnimationVector1D> = remember { Animatable(0f) },
    /** Additional custom accessibility actions placed before the swipe actions. */
    extraActions: List<CustomAccessibilityAction> = emptyList(),
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // The threshold is converted to pixels because offsetX and drag amounts are in pixels. At
    // density 2 it is 180px.
    val threshold = with(LocalDensity.current) { SwipeActionThreshold.toPx() }
    // The pointerInput block below is keyed only on isRtl and is not restarted when the actions
    // change. Reading them through these State holders lets a running gesture see the current
    // actions.
    val startActionState by rememberUpdatedState(startAction)
    val endActionState by rememberUpdatedState(endAction)

    // If the card gets disabled while dragged, animate it back instead of
    // leaving it parked at its current offset.
    LaunchedEffect(enabled) {
        if (!enabled) {
            // The tween(200) return matches the triggered-action return used on drag end.
            offsetX.animateTo(0f, animationSpec = tween(200))
        }
    }

    val isRtl = isRtl()
    // offsetX is kept in start/end terms, where negative means the start action. It is multiplied
    // by this factor to turn it into a physical translation and to map raw drag amounts back.
    val translationDirection = if (isRtl) -1f else 1f
    // Progress is the fraction of the threshold dragged toward each side, clamped to 0..1. With a
    // 180px threshold, an offset of -90px gives startProgress 0.5 and endProgress 0.
    val startProgress by remember { derivedStateOf { (-offsetX.value / threshold).coerceIn(0f, 1f) } }
    val endProgress by remember { derivedStateOf { (offsetX.value / threshold).coerceIn(0f, 1f) } }

    // Disabled cards don't advertise swipe actions; missing actions drop out.
    val swipeActions = if (!enabled) emptyList() else listOfNotNull(startAction, endAction)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {
                // extraActions come first, then one action per available swipe action labelled
                // with its config label. Each one calls onTrigger directly and reports the action
                // as handled.
                customActions = extraActions + swipeActions.map { action ->
                    CustomAccessibilityAction(action.config.label) {
                        action.onTrigger()
                        true
                    }
                }
            }
    ) {
        // The reveal layer fills the card's bounds and is clipped to a rounded shape, so the
        // coloured fill follows the card outline.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(Defaults.CornerLargeIncreased))
        ) {
            // The 0.01 cutoff keeps the reveal out of composition while the card rests at or near
            // 0.
            if (startAction != null && startProgress > 0.01f) {
                SwipeReveal(this, startAction.config, startProgress, true)
            }
            if (endAction != null && endProgress > 0.01f) {
                SwipeReveal(this, endAction.config, endProgress, false)
            }
        }

        // The foreground box carries the content and the gesture. Without enabled it gets no
        // pointer input, so it only moves through the animations above.
        Box(
            modifier = Modifier
                .graphicsLayer { translationX = offsetX.value * translationDirection }
                .then(
                    if (enabled) Modifier.pointerInput(isRtl) {
                        // A damping ratio of 0.5 gives the spring-back a visible bounce, used for
                        // releases that do not trigger an action and for cancelled drags.
                        val springSpec = spring<Float>(dampingRatio = 0.5f, stiffness = 1500f)
                        // Dragging may overshoot the trigger point by half the threshold. With a
                        // 180px threshold the offset is held within ±270px.
                        val maxOffset = threshold * 1.5f
                        detectHorizontalDragGestures(
                            onDragEnd = {
                                val (action, feedback) = when {
                                    // An action fires only when the offset is strictly beyond the
                                    // threshold, and the two sides use different haptic constants.
                                    // A side without an action cannot pass 0, so its State is null
                                    // only if the action was removed during the drag.
                                    offsetX.value < -threshold -> startActionState to HapticFeedbackConstants.LONG_PRESS
                                    offsetX.value > threshold -> endActionState to HapticFeedbackConstants.VIRTUAL_KEY
                                    else -> null to null
                                }
                                scope.launch {
                                    if (action != null && feedback != null) {
                                        view.performHapticFeedback(feedback)
                                        // The card finishes returning to 0 before onTrigger is
                                        // called, so the action runs after the slide-back
                                        // completes.
                                        offsetX.animateTo(0f, animationSpec = tween(200))
                                        action.onTrigger()
                                    } else {
                                        offsetX.animateTo(0f, animationSpec = springSpec)
                                    }
                                }
                            },
                            onDragCancel = {
                                scope.launch { offsetX.animateTo(0f, animationSpec = springSpec) }
                            },
                            onHorizontalDrag = { change, dragAmount ->
                                change.consume()
                                scope.launch {
                                    // Only allow dragging toward sides that have an action.
                                    val next = (offsetX.value + dragAmount * translationDirection).coerceIn(
                                        if (startActionState != null) -maxOffset else 0f,
                                        if (endActionState != null) maxOffset else 0f
                                    )
                                    // Each drag event launches its own snap. The clamp bounds let
                                    // a side without an action stay at 0, so the card cannot move
                                    // toward it.
                                    offsetX.snapTo(next)
                                }
                            }
                        )
                    } else Modifier
                )
        ) {
            content()
        }
    }
}

/**
 * Draws one side's fill as a gradient that is transparent at one edge and reaches 0.85 times
 * progress at the other. For a start action it is strongest toward the end, where the card has
 * moved away, and the icon and label are aligned there too; an end action mirrors this. At
 * progress 0.5 the strongest alpha is 0.425 and the icon and label are drawn at alpha 0.5. The
 * layout direction is passed to startToEndGradient.
 */
@Composable
fun SwipeReveal(
    scope: BoxScope,
    action: SwipeActionConfig,
    progress: Float,
    atStart: Boolean
) {
    val isRtl = isRtl()
    with(scope) { Box(
        modifier = Modifier
            .matchParentSize()
            .background(
                startToEndGradient(
                    listOf(
                        action.containerColor.copy(alpha = if (atStart) 0f else progress * 0.85f),
                        action.containerColor.copy(alpha = if (atStart) progress * 0.85f else 0f),
                    ),
                    isRtl
                )
            ),
        contentAlignment = if (atStart) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .graphicsLayer { alpha = progress }
        ) {
            Icon(
                imageVector = action.icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = action.contentColor
            )
            Text(
                text = action.label,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold,
                color = action.contentColor
            )
        }
    }
    }
}
