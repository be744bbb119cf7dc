package app.landadex.manager.ui.screen.games

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Buzzes twice for a game that has just ended: no delay, 80 ms on, 50 ms off, 80 ms on, not
 * repeated. Without a Vibrator service the buzz is skipped.
 */
internal fun vibrateGameOver(context: Context) {
    val vibrator = context.getSystemService(Vibrator::class.java) ?: return
    vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 80, 50, 80), -1))
}
