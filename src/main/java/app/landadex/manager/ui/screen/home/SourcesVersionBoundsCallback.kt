/*
 * Stores the received rectangle as the onboarding version bounds. When the onboarding state is
 * null, the call does nothing.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.ui.geometry.Rect

class SourcesVersionBoundsCallback(
    private val globalOnboardingState: GlobalOnboardingState?
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        globalOnboardingState?.sourcesVersionBounds = rect
    }
}
