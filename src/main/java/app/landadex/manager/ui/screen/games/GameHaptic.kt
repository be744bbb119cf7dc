package app.landadex.manager.ui.screen.games

import android.os.Build
import android.view.HapticFeedbackConstants

/**
 * A gameplay haptic and the view feedback it plays: a tick for an ordinary gain, a confirmation
 * for a reward (CONFIRM exists from API 30; older devices get CONTEXT_CLICK).
 */
enum class GameHaptic(val feedbackConstant: Int) {
    Tick(HapticFeedbackConstants.CLOCK_TICK),
    Reward(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM
        else HapticFeedbackConstants.CONTEXT_CLICK
    ),
}
