package app.landadex.manager.ui.screen.shared.backgrounds

import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The device tilt as a smoothed offset for the backgrounds' parallax, while [enabled].
 *
 * Each axis reads up to ±3 × [strength] (dp); when disabled, or on a device without an
 * accelerometer, the tilt springs back to (or stays) flat.
 */
@Composable
internal fun rememberParallaxState(enabled: Boolean, strength: Float): ParallaxState {
    val context = LocalContext.current
    val smoothTiltX = remember { Animatable(0f) }
    val smoothTiltY = remember { Animatable(0f) }

    LaunchedEffect(enabled, strength) {
        if (!enabled) {
            launch { animateTiltXReset(smoothTiltX) }
            launch { animateTiltYReset(smoothTiltY) }
            return@LaunchedEffect
        }
        val sensorManager = context.getSystemService(SensorManager::class.java) ?: return@LaunchedEffect
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return@LaunchedEffect
        val tiltTarget = MutableStateFlow(Offset.Zero)
        launch { trackTilt(context, sensorManager, accelerometer, strength, tiltTarget) }
        // A newer reading cancels the springs still heading for the older one.
        tiltTarget.collectLatest { tiltAnimationsFor(it, smoothTiltX, smoothTiltY) }
    }

    return remember(strength) {
        ParallaxState(smoothTiltX.asState(), smoothTiltY.asState(), maxTilt = strength * 3f)
    }
}
