/*
 * Moves a stack card's swipe state back to its Rest anchor with the shared default tween.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.gestures.animateTo
import app.landadex.manager.ui.screen.shared.Animations

/**
 * Suspends until the animation ends or the calling coroutine is cancelled.
 */
private suspend fun StackCard.animateStackCardToRest() {
    swipe.animateTo(
        targetValue = SwipeAnchor.Rest,
        animationSpec = Animations.defaultTween(),
    )
}
