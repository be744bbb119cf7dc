package app.landadex.manager.ui.screen.games

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Vibrates a buzz on a false -> true transition of the emitted flag.
 *
 * [Ref.BooleanRef] starts false, so a true emission before any false one
 * doesn't fire; only a true that follows a false buzzes.
 */
internal class GameOverHapticCollector(
    private val seenFalse: Ref.BooleanRef,
    private val context: Context,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when {
            // A false arms the flag and nothing here clears it, so every later true buzzes too.
            !value -> seenFalse.element = true
            !seenFalse.element -> {} // true before any false, ignore
            else -> {
                // Without a Vibrator service the buzz is skipped.
                val v = context.getSystemService(Vibrator::class.java)
                    ?: return
                @Suppress("DEPRECATION")
                v.vibrate(
                    VibrationEffect.createWaveform(
                        longArrayOf(0, 80, 50, 80),
                        -1,
                    ),
                )
            }
        }
    }
}
