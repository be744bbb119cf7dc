/*
 * Turns each GameHaptic event from a collected flow into a one-shot haptic on the held View: Tick
 * plays a clock tick and Reward plays a confirm pulse.
 */
package app.landadex.manager.ui.screen.games

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Plays the appropriate feedback for each emitted [GameHaptic] event.
 *
 * Collected inside GameHapticsEffect.
 */
internal class GameHapticsCollector(
    private val view: View,
) : FlowCollector<GameHaptic> {
    override suspend fun emit(value: GameHaptic) {
        @Suppress("DEPRECATION")
        val type = when (value) {
            GameHaptic.Tick -> HapticFeedbackConstants.CLOCK_TICK
            // CONFIRM exists only from API 30 (R), so older devices fall back to CONTEXT_CLICK.
            GameHaptic.Reward ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    HapticFeedbackConstants.CONFIRM
                } else {
                    HapticFeedbackConstants.CONTEXT_CLICK
                }
        }
        view.performHapticFeedback(type)
    }
}
