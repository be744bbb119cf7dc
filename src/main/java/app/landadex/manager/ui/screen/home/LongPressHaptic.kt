/*
 * Each call plays a long-press haptic through the given HapticFeedback and ignores the Offset
 * argument, matching the shape of a pointer-gesture callback.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

private class LongPressHaptic(val haptic: HapticFeedback) : (Offset) -> Unit {
    override fun invoke(it: Offset) = haptic.performHapticFeedback(HapticFeedbackType.LongPress)
}
