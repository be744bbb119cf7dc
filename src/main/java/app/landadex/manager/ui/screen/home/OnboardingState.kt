package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

import app.landadex.manager.ui.screen.shared.MainPage

/** Mutable state for the onboarding tour. */
class OnboardingState {
    /**
     * Null until the first app card's bounds are recorded.
     */
    var firstAppCardBounds by mutableStateOf<Rect?>(null)
    var swipeActive by mutableStateOf(false)
    /**
     * Snapshot maps, so reads during composition recompose when any page's or target's bounds
     * change.
     */
    val navigationBounds = mutableStateMapOf<MainPage, Rect>()
    val targetBounds = mutableStateMapOf<TourTarget, Rect>()
    var page by mutableStateOf<MainPage?>(null)
    var pageShown by mutableStateOf<MainPage?>(null)
    var target by mutableStateOf<TourTarget?>(null)

    /** The swipe gestures were shown on the first card: the tour's swipe step is done. */
    fun onSwipeHintShown() {
        swipeActive = false
    }
}
