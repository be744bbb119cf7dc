package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.blocksPointerInputBelow
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The onboarding tour over the home screen: a scrim with a cut-out around what the current step
 * points out, and the step's text with Skip and Next (Done on the last step).
 *
 * Ending the tour, by Done or Skip, stores that it was shown (so it is not offered again) and then
 * calls [onEnd]. [onSwipeStep] is called as the swipe step begins, to play the first card's swipe
 * hint.
 */
@Composable
fun OnboardingTour(
    state: OnboardingState,
    onEnd: () -> Unit,
    onSwipeStep: () -> Unit = {},
    prefs: PreferencesManager = koinInject(),
) {
    val scope = rememberCoroutineScope()
    val currentOnEnd by rememberUpdatedState(onEnd)
    val end: () -> Unit = {
        state.end()
        scope.launch {
            prefs.onboardingTourShown.update(true)
            currentOnEnd()
        }
    }
    val currentOnSwipeStep by rememberUpdatedState(onSwipeStep)
    LaunchedEffect(state.swipeActive) {
        if (state.swipeActive) currentOnSwipeStep()
    }

    val text = state.text ?: return
    // The spotlight is in window coordinates; this overlay may not start at the window's corner.
    var origin by remember { mutableStateOf(Offset.Zero) }
    var height by remember { mutableIntStateOf(0) }
    val hole = state.spotlight?.translate(-origin)
    val scrim = MaterialTheme.colorScheme.scrim.copy(alpha = 0.6f)
    val density = LocalDensity.current
    val gap = 12.dp

    Box(
        Modifier
            .fillMaxSize()
            .onGloballyPositioned {
                origin = it.positionInWindow()
                height = it.size.height
            }
            .blocksPointerInputBelow()
    ) {
        Canvas(
            Modifier
                .fillMaxSize()
                // Offscreen, so clearing the hole lets the screen show through the scrim.
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        ) {
            drawRect(scrim)
            if (hole != null) {
                val padded = hole.inflate(8.dp.toPx())
                drawRoundRect(
                    color = Color.Black,
                    topLeft = padded.topLeft,
                    size = padded.size,
                    cornerRadius = CornerRadius(16.dp.toPx()),
                    blendMode = BlendMode.Clear,
                )
            }
        }

        // The text goes below a spotlight in the upper half, above one in the lower half.
        val placement = when {
            hole == null -> Modifier.align(Alignment.Center)
            hole.center.y < height / 2f ->
                Modifier.align(Alignment.TopCenter).padding(top = with(density) { hole.bottom.toDp() } + gap)
            else -> Modifier.align(Alignment.BottomCenter).padding(bottom = gap)
        }
        Surface(
            modifier = placement
                .safeDrawingPadding()
                .padding(horizontal = Defaults.spaceLarge)
                .widthIn(max = 480.dp),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp,
        ) {
            Column(Modifier.padding(Defaults.spaceLarge)) {
                Text(stringResource(text), style = MaterialTheme.typography.bodyLarge)
                Row(
                    Modifier.fillMaxWidth().padding(top = Defaults.spaceMedium),
                    horizontalArrangement = Arrangement.End,
                ) {
                    if (!state.isLastStep) TextButton(onClick = end) { Text(stringResource(R.string.skip)) }
                    Button(onClick = { if (state.isLastStep) end() else state.next() }) {
                        Text(stringResource(if (state.isLastStep) R.string.done else R.string.tour_next))
                    }
                }
            }
        }
    }
}
