/*
 * Decides what a released swipe does. Past the threshold on either side, it plays that side's
 * haptic, slides back to zero over 200 ms and then fires that side's callback. Otherwise it
 * springs back and takes no action.
 */
package app.landadex.manager.ui.screen.home

import android.view.View

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun settleSwipe(
    offsetX: Animatable<Float, AnimationVector1D>,
    actionThresholdPx: Float,
    view: View, leftHaptic: Int, onLeftSwipe: () -> Unit,
    rightHaptic: Int, onRightSwipe: () -> Unit
) {
    when {
        // The comparison is strict, so an offset exactly at the threshold springs back without
        // acting.
        offsetX.value < -actionThresholdPx -> {
            view.performHapticFeedback(leftHaptic)
            offsetX.animateTo(0f, tween(200))
            onLeftSwipe()
        }
        offsetX.value > actionThresholdPx -> {
            view.performHapticFeedback(rightHaptic)
            offsetX.animateTo(0f, tween(200))
            onRightSwipe()
        }
        else -> {
            offsetX.animateTo(0f, spring(0.5f, 1500f))
        }
    }
}
