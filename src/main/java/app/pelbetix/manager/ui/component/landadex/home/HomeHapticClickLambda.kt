/*
 * Wraps a click so the view plays a VIRTUAL_KEY haptic before the supplied action runs; both kind
 * values take that same path.
 */
package app.pelbetix.manager.ui.component.landadex.home

import android.view.HapticFeedbackConstants
import android.view.View
import kotlin.Unit
import kotlin.jvm.functions.Function0

class HomeHapticClickLambda(val view: View, val onClick: Function0<Unit>, val kind: Int) : Function0<Unit> {

    public override fun invoke() {
        when (kind) {
            0 -> {
                // Feedback comes first, so it has already played if onClick throws.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onClick.invoke()
            }
            else -> {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onClick.invoke()
            }
        }
    }

}
