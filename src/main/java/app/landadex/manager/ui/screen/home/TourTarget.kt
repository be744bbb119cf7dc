package app.landadex.manager.ui.screen.home

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/** A control the onboarding tour points at. */
enum class TourTarget {
    OTHER_APPS,
    EXPERT_MODE,
    INSTALLER,
    APPEARANCE,
    FILE_PICKER,
    SIGNING_KEY,
}

/** Tells the tour where [target] is, while a tour runs ([state] not null). */
fun Modifier.tourTarget(target: TourTarget, state: OnboardingState?): Modifier =
    if (state == null) this else onGloballyPositioned { state.targetBounds[target] = it.boundsInWindow() }
