/*
 * Turns gyroscope readings into smoothed tilt for SpaceBackground: the first event's x and y
 * become a baseline, and later readings are taken relative to it, scaled by 0.3 and sprung into
 * two shared Animatables.
 */
package app.pelbetix.manager.ui.component.landadex.shared.backgrounds

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SpaceBackgroundSensorListener(
    private val scope: CoroutineScope,
    private val isCalibrated: MutableState<Boolean>,
    private val baselineX: MutableFloatState,
    private val baselineY: MutableFloatState,
    private val smoothTiltX: Animatable<Float, AnimationVector1D>,
    private val smoothTiltY: Animatable<Float, AnimationVector1D>
) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        // Only the first event calibrates, so the tilt it produces is 0.
        if (!isCalibrated.value) {
            baselineX.floatValue = event.values[0]
            baselineY.floatValue = event.values[1]
            isCalibrated.value = true
        }
        val tx = (event.values[0] - baselineX.floatValue)
        val ty = (event.values[1] - baselineY.floatValue)

        // A new animateTo cancels the one still running on the same Animatable, so the values
        // chase the latest target; a difference of 2 gives a target of 0.6.
        scope.launch { smoothTiltX.animateTo(tx * 0.3f, spring(0.5f, 200f)) }
        scope.launch { smoothTiltY.animateTo(ty * 0.3f, spring(0.5f, 200f)) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // no-op
    }
}
