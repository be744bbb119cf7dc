/*
 * Turns accelerometer events into a tilt offset that is measured from a baseline and published to
 * tiltTarget. The baseline and calibrated-rotation refs belong to the caller, and this listener
 * resets them whenever the display rotation changes.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.Display
import android.view.Surface
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

class ParallaxSensorListener(
    private val display: Display,
    private val calibratedRotation: Ref.IntRef,
    private val baselineX: Ref.FloatRef,
    private val baselineY: Ref.FloatRef,
    private val sensitivity: Float,
    private val tiltTarget: MutableStateFlow<Offset>
) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        val rotation = display.rotation
        val (sensorX, sensorY) = event.toScreenAxes(rotation)

        // On a rotation change, the current reading becomes the new neutral pose. This means the
        // first event after a turn always yields zero tilt.
        if (rotation != calibratedRotation.element) {
            baselineX.element = sensorX
            baselineY.element = sensorY
            calibratedRotation.element = rotation
        }

        // Each axis is clamped to ±3 before scaling, which limits the offset to ±3 × sensitivity.
        // Y is negated, and because the clamp range is symmetric the order of the two steps does
        // not matter.
        val tiltX = (sensorX - baselineX.element).coerceIn(-3f, 3f)
        val tiltY = -(sensorY - baselineY.element).coerceIn(-3f, 3f)
        val newOffset = Offset(tiltX * sensitivity, tiltY * sensitivity)

        // Changes of 0.02 or less are ignored to keep sensor jitter out of the flow. For example,
        // a move from (0.10, 0) to (0.11, 0) is not published.
        if ((newOffset - tiltTarget.value).getDistance() > 0.02f) {
            tiltTarget.value = newOffset
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}

/**
 * The accelerometer's x and y in the screen's axes for the display [rotation]: the sensor keeps
 * the device's natural axes, so a turned screen swaps and negates them.
 */
private fun SensorEvent.toScreenAxes(rotation: Int): Pair<Float, Float> {
    val x = values[0]
    val y = values[1]
    // For example, under ROTATION_90 a reading of x = 2, y = 5 becomes (-5, 2).
    return when (rotation) {
        Surface.ROTATION_90 -> -y to x
        Surface.ROTATION_180 -> -x to -y
        Surface.ROTATION_270 -> y to -x
        else -> x to y
    }
}
