package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/** The controls the onboarding tour points out, each marked with [tourTarget] where it is shown. */
enum class TourTarget { OTHER_APPS, APPEARANCE, EXPERT_MODE, INSTALLER, FILE_PICKER, SIGNING_KEY }

/**
 * Marks this element as the tour's [target]: its bounds (in the window) are reported to [state],
 * and it is scrolled into view once its step comes up on a settled page. Without a tour (a null
 * [state]) it does nothing.
 */
fun Modifier.tourTarget(target: TourTarget, state: OnboardingState?): Modifier =
    if (state == null) this else composed {
        val requester = remember { BringIntoViewRequester() }
        val current = state.target == target && state.page != null && state.pageShown == state.page
        LaunchedEffect(current) {
            if (current) requester.bringIntoView()
        }
        // Bounds of an element that has left the screen are not kept.
        DisposableEffect(state, target) {
            onDispose { state.targetBounds.remove(target) }
        }
        bringIntoViewRequester(requester)
            .onGloballyPositioned { state.targetBounds[target] = it.boundsInWindow() }
    }
