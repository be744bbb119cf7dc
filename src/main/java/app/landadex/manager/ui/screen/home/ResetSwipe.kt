/*
 * Springs the swipe offset back to zero and suspends until the animation ends or is cancelled.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun resetSwipe(
    offsetX: Animatable<Float, AnimationVector1D>,
) { offsetX.animateTo(0f, spring(0.5f, 1500f)) }
