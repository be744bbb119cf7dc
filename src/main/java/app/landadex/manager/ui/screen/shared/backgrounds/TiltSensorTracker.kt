/*
 * Registers a ParallaxSensorListener on the accelerometer and keeps it registered until the
 * calling coroutine is cancelled. The baseline and rotation refs are created here and mutated by
 * the listener on each event.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun CoroutineScope.trackTilt(
    context: Context,
    sensorManager: SensorManager,
    accelerometer: Sensor,
    sensitivity: Float,
    tiltTarget: MutableStateFlow<Offset>
) {
    val baselineX = Ref.FloatRef()
    val baselineY = Ref.FloatRef()
    // -1 matches no Surface rotation constant, so the first event always calibrates the baseline.
    val calibratedRotation = Ref.IntRef().apply { element = -1 }
    val display = ContextCompat.getDisplayOrDefault(context)
    val sensorListener = ParallaxSensorListener(
        display = display,
        calibratedRotation = calibratedRotation,
        baselineX = baselineX,
        baselineY = baselineY,
        sensitivity = sensitivity,
        tiltTarget = tiltTarget
    )

    sensorManager.registerListener(
        sensorListener,
        accelerometer,
        SensorManager.SENSOR_DELAY_UI
    )

    // awaitCancellation never returns normally. The finally block unregisters the listener when
    // the scope is cancelled, which stops further sensor events reaching tiltTarget.
    try {
        awaitCancellation()
    } finally {
        sensorManager.unregisterListener(sensorListener)
    }
}
