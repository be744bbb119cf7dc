package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.delay

/** How long the tour stays on the swipe step once the hint has played. */
private const val SWIPE_HINT_HOLD_MILLIS = 1_500L

/**
 * The first card's swipe hint (of [homeViewModel]'s apps) has played while the tour's swipe step
 * is active: after a moment to take it in, the tour moves on to its next step.
 */
suspend fun OnboardingState.onSwipeHintShown(@Suppress("UNUSED_PARAMETER") homeViewModel: HomeViewModel) {
    delay(SWIPE_HINT_HOLD_MILLIS)
    if (swipeActive) next()
}
