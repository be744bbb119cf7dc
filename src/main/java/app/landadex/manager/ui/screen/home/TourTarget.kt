package app.landadex.manager.ui.screen.home

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

/** The places the onboarding tour points at. */
enum class TourTarget {
    OTHER_APPS,
    FILE_PICKER,
    EXPERT_MODE,
    INSTALLER,
    SIGNING_KEY,
    APPEARANCE,
}

/** Records where this element is as [target] of the tour in [state]; nothing without a tour. */
fun Modifier.tourTarget(target: TourTarget, state: OnboardingState?): Modifier =
    if (state == null) this
    else onGloballyPositioned { state.targetBounds[target] = it.boundsInRoot() }
