package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import dev.chrisbanes.haze.HazeState

/*
 * Header backdrop support: the composition local holding the current [HeaderBackdrop] (null when
 * none is provided), tracking of a scrollable state onto it, and the header's glass band, which
 * fades in over [HeaderBandFadeDistance].
 */

/**
 * Static local with a null default. Changing the provided value recomposes the whole subtree
 * under the provider, not only the readers.
 */
val LocalHeaderBackdrop: ProvidableCompositionLocal<HeaderBackdrop?> = staticCompositionLocalOf { null }

/**
 * Dp distance over which the header band goes from transparent to opaque, set from Defaults.
 */
val HeaderBandFadeDistance: Dp = Defaults.SpaceMedium

/**
 * Registers the scrollable state with the current backdrop while this call stays in
 * composition. It does nothing when no backdrop is provided.
 */
@Composable
fun TrackHeaderBackdrop(scrollableState: ScrollableState) {
    // With no backdrop, no effect is entered and nothing is tracked.
    val backdrop = LocalHeaderBackdrop.current ?: return
    // Tracked on enter and released on dispose with the same state. Because DisposableEffect is
    // keyed on both, a change releases the old pair before the new one is tracked.
    DisposableEffect(backdrop, scrollableState) {
        backdrop.track(scrollableState)
        onDispose { backdrop.release(scrollableState) }
    }
}

/**
 * Fills the parent box with a glass band of [color] and the given shape. Its alpha is
 * [scrolledPast]'s value divided by HeaderBandFadeDistance in px, clamped to 0..1. For example, if
 * the distance came to 32 px, a value of 16 gives 0.5, 40 gives 1 and -5 gives 0.
 */
@Composable
fun BoxScope.HeaderBand(
    color: Color,
    shape: Shape,
    scrolledPast: () -> Float,
    hazeState: HazeState? = LocalBackdropHaze.current,
) {
    // scrolledPast is read inside the layer block, so state read there updates alpha at the layer
    // stage without recomposing.
    Box(
        Modifier
            .matchParentSize()
            .graphicsLayer { alpha = (scrolledPast() / HeaderBandFadeDistance.toPx()).coerceIn(0f, 1f) }
            .glassFill(color, shape, hazeState)
    )
}
