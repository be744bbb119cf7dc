/*
 * Draws an animated starfield behind other content, with an occasional meteor crossing it. Stars
 * are generated once per theme brightness and kept in a state list. A per-frame time value then
 * scrolls each star downward and makes its alpha pulse. A second loop sets a meteor, animates its
 * progress from 0 to 1 over 1.2 seconds, clears it and waits 40 to 60 seconds. The Canvas reads
 * these states while drawing, so each change redraws it, and the parallax state shifts the stars.
 */
package app.pelbetix.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

import kotlinx.coroutines.delay

@Composable
fun SpaceBackground(
    modifier: Modifier,
    isEnabled: Boolean
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val isDarkTheme = MaterialTheme.colorScheme.background.isDarkBackground()
    val themeColor = if (isDarkTheme) Color.White else Color(0xFF1A2530)
    val backgroundColor = MaterialTheme.colorScheme.background

    val parallaxState = rememberParallaxState(
        isEnabled = isEnabled,
        maxExtraPaddingPx = 0.3f,
        context = context,
        scope = scope
    )

    // Keyed on isDarkTheme, so switching between dark and light rebuilds all 300 stars with fresh
    // random values.
    val starfield = remember(isDarkTheme) {
        mutableStateListOf<StarData>().apply {
            val totalStars = 300
            val stars = List(totalStars) { i ->
                val spreadFactor = 1.5f
                var xDist: Float
                var yDist: Float

                val progress = i.toFloat() / totalStars
                // Later stars move faster: speedFactor runs from 0.5 at i = 0 to just under 1.5,
                // and i = 150 gives 1.0.
                val speedFactor = 1.0f * progress + 0.5f

                // Place stars on a golden-angle spiral, retrying until they fall outside the empty centre
                do {
                    val goldenAngle = 137.5f
                    // The angle depends only on i, so a retry keeps it and redraws only the
                    // radius; for example, i = 3 gives 412.5 mod 360 = 52.5 degrees.
                    val rawAngle = (i * goldenAngle) % 360f
                    // The square root spreads stars evenly over the disc's area. The radius lies
                    // in 0 to 1.5 and is rejected below 0.15, about one draw in a hundred.
                    val currentStar = sqrt(Random.nextFloat()) * spreadFactor

                    val angleRad = rawAngle * (kotlin.math.PI.toFloat() / 180f)

                    xDist = currentStar * kotlin.math.cos(angleRad)
                    yDist = currentStar * kotlin.math.sin(angleRad)
                } while (currentStar < 0.15f)

                val size = 2.0f + Random.nextFloat() * 3.5f
                val opacity = 0.6f + Random.nextFloat() * 0.4f
                val paramA = Random.nextFloat()

                StarData(xDist, yDist, size, opacity, progress, speedFactor, paramA, -1)
            }
            addAll(stars)
        }
    }

    val time = remember { mutableFloatStateOf(0f) }

    // Adds 0.005 once per frame, about 0.3 per second at 60 frames per second.
    LaunchedEffect(Unit) {
        while (true) {
            withInfiniteAnimationFrameNanos { time.floatValue += 0.005f }
        }
    }

    val meteor = remember { mutableStateOf<MeteorState?>(null) }
    val meteorAnimationProgress = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        delay(Random.nextLong(40000, 60000))

        while (true) {
            val isLeft = (Random.nextInt(2) == 0)

            // Because canvas y grows downward, 130 to 150 degrees heads down-left and 30 to 50
            // degrees heads down-right.
            val newAngle = if (isLeft) {
                130f + Random.nextFloat() * 20f
            } else {
                30f + Random.nextFloat() * 20f
            }

            meteor.value = MeteorState(
                startX = Random.nextFloat(),
                startY = Random.nextFloat() * 0.3f,
                angle = newAngle,
                length = 200f + Random.nextFloat() * 150f,
                speed = 0.4f + Random.nextFloat() * 0.6f
            )

            // Resets progress so each meteor starts at its start point, not at the end of the
            // previous path.
            meteorAnimationProgress.snapTo(0f)
            meteorAnimationProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 1200, easing = LinearOutSlowInEasing)
            )

            meteor.value = null
            delay(Random.nextLong(40000, 60000))
        }
    }

    Canvas(
        modifier = modifier.fillMaxSize()
    ) {
        with(parallaxState) {
            applyOffset()

            drawRect(backgroundColor)

            for (star in starfield) {
                val timeValue = time.floatValue
                // Kotlin's % keeps the dividend's sign, so a star with negative y stays within
                // (-2, 0) until y plus time turns positive. After that it cycles through 0 to 2
                // and wraps back to the top.
                val currentY = (star.y + (timeValue * star.speedFactor)) % 2f
                val centeredY = currentY - 1f
                // Each star's own phase makes alphaMod swing between 0 and 1, so factoredAlpha
                // twinkles between 0.4 and 1.0.
                val alphaMod = (sin((timeValue * 2f) + (star.discoParamA * 10f)) + 1f) / 2f
                val factoredAlpha = 0.4f + (0.6f * alphaMod)

                val finalAlpha = star.alpha * factoredAlpha

                val horizontalSensitivity = 0.15f

                // Clamping to ±0.15 keeps stars in a central band: -0.15 maps to 0.425 of the
                // width and 0.15 maps to 0.575.
                val finalX = ((star.x * horizontalSensitivity) - parallaxState.xMovement).coerceIn(
                    -horizontalSensitivity,
                    horizontalSensitivity
                )
                val finalY = (centeredY * 0.6f) + parallaxState.yMovement

                drawCircle(
                    color = themeColor.copy(finalAlpha),
                    radius = star.size,
                    center = Offset(
                        x = (finalX + 1.0f) * 0.5f * size.width,
                        y = (finalY + 1.0f) * 0.5f * size.height
                    ),
                )
            }

            val currentMeteor = meteor.value
            if (currentMeteor != null) {
                val t = meteorAnimationProgress.value
                // For lengths of 200 to 350, the path is 700 to 1000 pixels long.
                val motionLength = currentMeteor.length * 2f + 300f

                val rad = Math.toRadians(currentMeteor.angle.toDouble())
                val dirX = cos(rad).toFloat()
                val dirY = sin(rad).toFloat()

                val currentX = (currentMeteor.startX * size.width) + dirX * motionLength * t
                val currentY = (currentMeteor.startY * size.height) + dirY * motionLength * t

                // The alpha is 0 at both ends and peaks at 1 when t is 0.5; for example, t = 0.25
                // gives 0.75.
                val alpha = (t * (1f - t) * 4f).coerceIn(0f, 1f)

                drawCircle(
                    color = themeColor.copy(alpha = alpha),
                    radius = 2.2f,
                    center = Offset(currentX, currentY)
                )
            }
        }
    }
}
