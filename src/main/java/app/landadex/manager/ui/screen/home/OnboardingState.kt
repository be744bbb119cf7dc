package app.landadex.manager.ui.screen.home

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.MainPage

/** One step of the tour: the page it is shown on, what it points out and its text. */
private class TourStep(
    val page: MainPage,
    @StringRes val text: Int,
    val target: TourTarget? = null,
    val swipe: Boolean = false,
)

/**
 * The tour, in order. A step with neither target nor swipe points out its page's navigation
 * item; the swipe step points out the first app card while its swipe hint plays.
 */
private val TOUR_STEPS = listOf(
    TourStep(MainPage.APPS, R.string.tour_step_apps),
    TourStep(MainPage.APPS, R.string.tour_step_swipe, swipe = true),
    TourStep(MainPage.APPS, R.string.tour_step_other_apps, TourTarget.OTHER_APPS),
    TourStep(MainPage.SOURCES, R.string.tour_step_sources),
    TourStep(MainPage.SETTINGS, R.string.tour_step_settings),
    TourStep(MainPage.SETTINGS, R.string.tour_step_appearance, TourTarget.APPEARANCE),
    TourStep(MainPage.SETTINGS, R.string.tour_step_expert_mode, TourTarget.EXPERT_MODE),
    TourStep(MainPage.SETTINGS, R.string.tour_step_installer, TourTarget.INSTALLER),
    TourStep(MainPage.SETTINGS, R.string.tour_step_file_picker, TourTarget.FILE_PICKER),
    TourStep(MainPage.SETTINGS, R.string.tour_step_signing_key, TourTarget.SIGNING_KEY),
)

/** Mutable state for the onboarding tour; a new one starts at the tour's first step. */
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

    /** The index of the current step; the step count once the tour has ended. */
    var step by mutableIntStateOf(0)
        private set

    init {
        show(0)
    }

    val ended: Boolean get() = step >= TOUR_STEPS.size
    val isLastStep: Boolean get() = step == TOUR_STEPS.size - 1

    /** The current step's text, null once the tour has ended. */
    @get:StringRes
    val text: Int? get() = TOUR_STEPS.getOrNull(step)?.text

    /**
     * What the current step points out, in window coordinates: known only once the pager has
     * settled on the step's page ([pageShown]) and the element has reported its bounds.
     */
    val spotlight: Rect?
        get() = when {
            page == null || pageShown != page -> null
            swipeActive -> firstAppCardBounds
            target != null -> targetBounds[target]
            else -> navigationBounds[page]
        }

    fun next() = show(step + 1)

    /** The swipe gestures were shown on the first card: the tour's swipe step is done. */
    fun onSwipeHintShown() {
        if (swipeActive) next()
    }

    fun end() = show(TOUR_STEPS.size)

    private fun show(index: Int) {
        step = index.coerceAtMost(TOUR_STEPS.size)
        val current = TOUR_STEPS.getOrNull(step)
        page = current?.page
        target = current?.target
        swipeActive = current?.swipe == true
    }
}
