/*
 * Layout callback that stores the first app card's window-relative bounds in the onboarding state,
 * overwriting the previous value on each layout pass.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

internal class FirstAppCardBoundsCallback(private val onboardingState: OnboardingState) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        val bounds = coordinates.boundsInWindow()
        onboardingState.firstAppCardBounds = bounds
    }
}
