package app.landadex.manager.ui.screen.shared

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView

/** Corners shrink to this share of their resting size while a control is pressed. */
private const val PressedCornerScale = 0.5f

/** Controls shrink to this scale while pressed. */
private const val PressedScale = 0.96f

/**
 * [restingShape] whose corners tighten while [interactionSource] is pressed and spring back on
 * release. Shapes without corners to scale are returned as they are.
 */
@Composable
fun rememberPressShape(
    interactionSource: InteractionSource,
    restingShape: Shape,
    enabled: Boolean = true,
): Shape {
    if (restingShape !is CornerBasedShape) return restingShape
    val pressed by interactionSource.collectIsPressedAsState()
    val target = if (pressed && enabled) {
        restingShape.copy(
            topStart = ScaledCornerSize(restingShape.topStart, PressedCornerScale),
            topEnd = ScaledCornerSize(restingShape.topEnd, PressedCornerScale),
            bottomEnd = ScaledCornerSize(restingShape.bottomEnd, PressedCornerScale),
            bottomStart = ScaledCornerSize(restingShape.bottomStart, PressedCornerScale),
        )
    } else restingShape
    return animateCornersAsState(target)
}

/** How far [source] is pressed: animates to 1 while pressed (and [enabled]) and back to 0. */
@Composable
fun rememberPressProgress(source: InteractionSource, enabled: Boolean = true, label: String = "press"): State<Float> {
    val pressed by source.collectIsPressedAsState()
    return animateFloatAsState(if (pressed && enabled) 1f else 0f, label = label)
}

/** Shrinks the node slightly while [interactionSource] is pressed. */
@Composable
fun Modifier.pressScale(
    interactionSource: InteractionSource,
    enabled: Boolean = true,
    label: String = "press_scale",
): Modifier {
    val progress = rememberPressProgress(interactionSource, enabled, label)
    return graphicsLayer {
        val scale = 1f - (1f - PressedScale) * progress.value
        scaleX = scale
        scaleY = scale
    }
}

/** [onClick] preceded by a light haptic tick. */
@Composable
fun rememberHapticClick(onClick: () -> Unit): () -> Unit {
    val view = LocalView.current
    val current by rememberUpdatedState(onClick)
    return remember(view) {
        {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            current()
        }
    }
}
