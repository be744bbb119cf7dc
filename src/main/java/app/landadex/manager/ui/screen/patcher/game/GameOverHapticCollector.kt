/*
 * Vibrates a double pulse (80 ms, 50 ms pause, 80 ms, played once) for each true the flow emits
 * after a false has been seen; the shared seen-false flag is set here and never cleared.
 */
package app.landadex.manager.ui.screen.patcher.game

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class GameOverHapticCollector(
    private val seenFalse: Ref.BooleanRef,
    private val context: Context,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            seenFalse.element = true
        } else if (seenFalse.element) {
            val vibrator = context.getSystemService(Vibrator::class.java) ?: return
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 80, 50, 80), -1))
        }
    }
}
