/*
 * Paints a full-screen animated snowfall. A fixed set of 56 randomly seeded flakes is built once
 * and sorted by depth. Each frame then places every flake from elapsed time alone, so no per-frame
 * state is stepped. Per-flake counts of falls, sways and spin turns per hour are kept whole so the
 * motion loops without jumps. Depth drives layer, opacity, parallax and wind response, and tilt
 * parallax plus a completion pulse that lifts and fades flakes are layered on top. The helper
 * functions rasterise the flake sprites and a soft bokeh disk once; the draw loop stamps them with
 * rotation and alpha.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import app.landadex.manager.ui.theme.isDarkTheme

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * Snow background:
 * - depth layers (sprites + bokeh, sorted by depth)
 * - independent spin
 * - gusts + soft parallax
 * - optional completion pulse
 */
@Composable
fun SnowBackground(
    modifier: Modifier = Modifier,
    animate: Boolean = true,
    speed: Float = 1.0f,
    pulse: Boolean = false
) {
    // Pixels per dp, used both for bitmap sizes and to turn parallax tilt into pixels.
    val density = LocalDensity.current.density

    val snowColor = if (isDarkTheme()) Color.White else Color(0xFF4A5F7A)

    // Parallax
    val parallax = rememberParallaxState(enabled = animate, strength = 0.20f)

    // A few detailed 2D sprites.
    val sprites = remember(snowColor, density) {
        // Order matters because the draw loop picks sprites[layer]: layer 0 (nearest) gets the
        // HIGH sprite and layer 1 the MEDIUM one. Keying on colour and density re-rasterises the
        // sprites after a theme or density change.
        listOf(
            createDetailedSnowflakeBitmap(
                flakePx(13.3f, density),
                snowColor,
                DetailLevel.HIGH
            ),
            createDetailedSnowflakeBitmap(
                flakePx(10f, density),
                snowColor,
                DetailLevel.MEDIUM
            ),
            createDetailedSnowflakeBitmap(
                flakePx(6.7f, density),
                snowColor,
                DetailLevel.LOW
            )
        )
    }

    // Layer 2, the farthest flakes, draws this blurred disk instead of a sprite, at the HIGH
    // sprite's base size.
    val bokehBitmap = remember(snowColor, density) {
        createBokehBitmap(flakePx(13.3f, density), snowColor)
    }

    // Flakes (many)
    val snowflakes = remember {
        // The surrounding remember has no keys, so this flake set is generated once and kept
        // across recompositions; afterwards only the clock moves it.
        val flakeCount = 56
        val list = ArrayList<SnowflakeData>(flakeCount)

        repeat(flakeCount) {
            // Larger depth means nearer: layer 0 above 0.66, layer 1 above 0.33, layer 2
            // otherwise.
            val depth = Random.nextFloat()
            val layer = when {
                depth > 0.66f -> 0
                depth > 0.33f -> 1
                else -> 2
            }

            // Nearer layers fall faster: a layer-0 pass lasts 15 to 20 seconds and a layer-2 pass
            // 30 to 38 seconds.
            val baseCycleMs = when (layer) {
                0 -> 15_000f + Random.nextInt(5_000)
                1 -> 22_000f + Random.nextInt(6_000)
                else -> 30_000f + Random.nextInt(8_000)
            }

            // Keep whole-number loops so animation stays seamless while time accumulates.
            val passes = baseCycleMs.wholeLoops()

            val swaysPerPass = 1.2f + Random.nextFloat() * 1.0f

            // One spin lasts 8 to 30 falls' worth of time, so flakes turn slowly relative to their
            // descent.
            val spinPeriodMs = baseCycleMs * (8f + Random.nextFloat() * 22f)

            val x = Random.nextFloat()
            val initialProgress = Random.nextFloat()

            // Amplitude is a fraction of view width; nearer layers swing wider, up to 0.07 of the
            // width for layer 0.
            val swayAmp = when (layer) {
                0 -> 0.04f + Random.nextFloat() * 0.03f
                1 -> 0.03f + Random.nextFloat() * 0.02f
                else -> 0.02f + Random.nextFloat() * 0.015f
            }

            // Sways per hour, rounded to an integer. For example, 200 passes at 1.5 sways per pass
            // gives 300, so the sway sine completes exactly 300 periods each hour.
            val sways = (passes * swaysPerPass).roundToInt()

            val size = when (layer) {
                0 -> 0.75f + Random.nextFloat() * 0.35f
                1 -> 0.60f + Random.nextFloat() * 0.25f
                else -> 0.45f + Random.nextFloat() * 0.20f
            }

            // Whole spin loops, in a random direction.
            val turns = spinPeriodMs.wholeLoops() * (if (Random.nextBoolean()) 1 else -1)

            val initialRotation = Random.nextFloat() * 360f
            val swayPhase = Random.nextFloat() * (PI * 2).toFloat()
            val seed = Random.nextFloat() * 1000f

            list.add(
                SnowflakeData(
                    x = x,
                    initialProgress = initialProgress,
                    passes = passes,
                    swayAmplitude = swayAmp,
                    sways = sways,
                    size = size,
                    turns = turns,
                    initialRotation = initialRotation,
                    swayPhaseOffset = swayPhase,
                    seed = seed,
                    depth = depth,
                    layer = layer
                )
            )
        }

        // Ascending depth puts far flakes first in draw order, so nearer flakes paint over them.
        list.sortedBy { it.depth }
    }

    // One Paint is shared by every flake draw; only its alpha changes per flake.
    val paint = remember { Paint() }
    // Read as milliseconds in the draw block, since dividing it by 3,600,000 gives hours.
    val startTime = rememberAnimatedTime(speed)

    val pulseProgress = rememberCompletionPulse(
        pulse = pulse,
        fadeInMs = 1400,
        fadeOutMs = 600
    )

    androidx.compose.foundation.Canvas(
        modifier = modifier.fillMaxSize()
    ) {
        val vw = size.width
        val vh = size.height

        // Parallax drift (subtle)
        val driftX = parallax.tiltX.value * density
        // Later multiplied by up to 13 for the nearest flakes.
        val driftY = parallax.tiltY.value * density

        val t = startTime.value
        // Elapsed time in hours; per-flake loop counts are whole numbers over this span.
        val hours = t / 3_600_000f

        // Completion burst
        val easedPulse = pulseProgress.value
        val isPulsing = easedPulse > 0f

        // At pulse 0.25 flakes keep 75% of their alpha; at 1 they vanish.
        val pulseAlphaMult = if (isPulsing) {
            (1f - easedPulse).coerceIn(0f, 1f)
        } else 1f

        // Off-screen margin around the visible area
        val trimPx = 17.dp.toPx()

        // Wind sums two sines with 24-second and 8-second periods, weighted 0.65 and 0.35, so it
        // stays within -1 to 1.
        val gustPhase = (2f * PI).toFloat() * t

        // Global wind intensity (mean-free).
        val wind = (
                sin(gustPhase / 24000f) * 0.65f +
                        sin(gustPhase / 8000f + 1.3f) * 0.35f
                )
        // Squaring while keeping the sign damps weak wind and keeps strong gusts: 0.5 becomes 0.25
        // and -0.5 becomes -0.25.
        val windStrength = wind * abs(wind)

        snowflakes.forEach { particle ->
            val cycles = particle.initialProgress + particle.passes * hours
            // cycles grows by passes every hour; its whole part counts completed falls, and
            // progress is how far down the current fall the flake is.
            val progress = cycles.fract()

            // Per-pass pseudo-random lane offset and lifetime
            val cycleIndex = (cycles.toInt() % particle.passes).toFloat()
            // cycleIndex repeats the same sequence each hour because cycles advances by exactly
            // passes per hour. These hashes therefore shift the lane on every fall while staying
            // periodic.
            val hash = (sin(12.9898f * cycleIndex + particle.seed) * 43758.547f).fract()
            // End of the flake's life within the pass, between 0.4 and 1.0; the 1.4 power skews it
            // toward early ends, so many flakes vanish before the bottom.
            val individualVariety =
                (sin(cycleIndex * 78.233f + particle.seed) * 12543.123f).fract().pow(1.4f) * 0.6f + 0.4f

            // Fade in at the top, fade out at a per-pass random point
            val fadeThreshold = 0.12f
            val fadeInOpacity = (progress / fadeThreshold).coerceIn(0f, 1f)
            // With individualVariety 0.7 and progress 0.64 this is 0.5, and it hits 0 once
            // progress reaches 0.7.
            val fadeOutOpacity = ((individualVariety - progress) / fadeThreshold).coerceIn(0f, 1f)
            val visibility = minOf(fadeInOpacity, fadeOutOpacity)
            // Smoothstep easing: 0.5 stays 0.5, while 0.25 becomes about 0.16.
            val smoothVisibility = visibility * visibility * (3f - 2f * visibility)

            if (smoothVisibility <= 0f) return@forEach

            // Horizontal sway
            val sway = sin(
                hours * (2f * PI).toFloat() * particle.sways +
                        particle.swayPhaseOffset
            ) * particle.swayAmplitude

            // Spin
            val rotY = (
                    hours * 360f * particle.turns +
                            particle.initialRotation
                    ) % 360f

            // Parallax + completion effects
            val fgMult = particle.depth * 13f
            // Nearer flakes shift more with tilt; a flake at depth 0 does not move.
            val parallaxOffsetX = driftX * fgMult
            val parallaxOffsetY = fgMult * driftY

            val outwardExplosion = if (isPulsing) {
                // The lift is at least vh + 4 * trimPx, more than the whole fall span of vh + 2 *
                // trimPx, and nearer flakes rise up to 1.5 times as far.
                val depthScale = particle.depth * 0.5f + 1f
                (vh + 4f * trimPx) * easedPulse * depthScale
            } else 0f

            // Slow turbulence on top of drift
            val turbulence = (particle.depth * 0.07f + 0.03f) * windStrength

            // The lane plus the per-fall hash goes through fract(); sway and turbulence can then
            // push it past either edge, which the wrap below handles.
            var px = ((particle.x + hash).fract() + sway + turbulence) * vw + parallaxOffsetX
            val outOfBoundsMargin = trimPx * 2f
            // Progress 0 puts the flake trimPx above the top and progress near 1 puts it trimPx
            // below the bottom, so flakes enter and leave out of sight.
            val py = ((progress * (vh + outOfBoundsMargin)) - trimPx) + parallaxOffsetY - outwardExplosion

            // Wraps once across the padded width vw + 2 * trimPx. With vw 1000 and trimPx 50, px
            // -80 becomes 1020.
            if (px < -trimPx) {
                px = px + vw + outOfBoundsMargin
            } else if (px > vw + trimPx) {
                px = px - vw - outOfBoundsMargin
            }

            val bitmap = if (particle.layer == 2) bokehBitmap else sprites[particle.layer]
            // For example, a 27 px sprite at size 0.9 is drawn 24.3 px wide before integer
            // truncation.
            val displaySize = bitmap.width * particle.size

            // Depth-aware opacity
            val depthAlpha = particle.depth * 0.55f + 0.35f

            // Edge softening
            val edgeFadeTop = ((py + trimPx) / trimPx).coerceIn(0f, 1f)
            // The fades span the trimPx band outside the view: py -trimPx gives 0 and py 0 gives
            // 1, mirrored below vh.
            val edgeFadeBottom = ((vh + trimPx - py) / trimPx).coerceIn(0f, 1f)

            val edgeMask = when {
                py < 0f -> edgeFadeTop
                py > vh -> edgeFadeBottom
                else -> 1f
            }

            // Size 0.45 gives 0.835 and size 1.1 gives 1.03, so smaller flakes are slightly
            // dimmer.
            val sizeBoost = 0.7f + (particle.size * 0.3f)

            // Depth alpha stays below 0.9 and the size boost below 1.03, so the product stays
            // under about 0.93.
            val finalAlpha =
                depthAlpha *
                        sizeBoost *
                        edgeMask *
                        pulseAlphaMult *
                        smoothVisibility

            // Skip off-screen / invisible to reduce overdraw.
            if (finalAlpha <= 0.01f || py <= -trimPx || py >= vh + trimPx) return@forEach

            // The save/restore pair gives each flake a fresh transform; without restore, every
            // translate and rotate would compound onto the next flake.
            drawIntoCanvas { canvas ->
                canvas.save()
                canvas.translate(px, py)
                canvas.rotate(rotY)

                // A negative half size centres the bitmap on the translated origin, so it spins
                // about its own centre.
                val half = -displaySize / 2f
                val dstOffset = androidx.compose.ui.unit.IntOffset(half.toInt(), half.toInt())
                val dstSize = androidx.compose.ui.unit.IntSize(displaySize.toInt(), displaySize.toInt())
                paint.alpha = finalAlpha

                canvas.drawImageRect(
                    image = bitmap,
                    srcOffset = androidx.compose.ui.unit.IntOffset.Zero,
                    srcSize = androidx.compose.ui.unit.IntSize(bitmap.width, bitmap.height),
                    dstOffset = dstOffset,
                    dstSize = dstSize,
                    paint = paint
                )

                canvas.restore()
            }
        }
    }
}

/**
 * Converts dp to whole pixels, never below 1, so bitmaps always get a valid size; 13.3 at density
 * 2.0 gives 27.
 */
fun flakePx(dp20: Float, density: Float): Int =
    (dp20 * density).roundToInt().coerceAtLeast(1)

/**
 * Rasterises a soft disk once: full colour at the centre, 60% alpha at 45% of the radius,
 * transparent at the rim.
 */
fun createBokehBitmap(sizePx: Int, color: Color): ImageBitmap {
    val bitmap = ImageBitmap(sizePx, sizePx)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    val center = sizePx / 2f
    paint.shader = RadialGradientShader(
        center = Offset(center, center),
        radius = center,
        colors = listOf(color, color.copy(alpha = 0.6f), Color.Transparent),
        colorStops = listOf(0f, 0.45f, 1f)
    )
    canvas.drawCircle(Offset(center, center), center, paint)
    return bitmap
}

/**
 * Draws a six-armed flake once into a square bitmap, with more strokes per arm at higher detail
 * levels. Stroke widths scale with the size s, and the paint style switches between Stroke for
 * lines and Fill for dots and hubs.
 */
fun createDetailedSnowflakeBitmap(sizePx: Int, color: Color, level: DetailLevel): ImageBitmap {
    val bitmap = ImageBitmap(sizePx, sizePx)
    val canvas = Canvas(bitmap)
    val paint = Paint().apply {
        this.color = color
        strokeCap = StrokeCap.Round
    }
    val s = sizePx.toFloat()
    val center = s / 2f
    // Arms reach s/2.2 rather than s/2, leaving room for round caps and tip dots; for s = 27 that
    // is about 12.3 px.
    val radius = s / 2.2f
    val degToRad = (PI / 180).toFloat()

    when (level) {
        DetailLevel.HIGH -> {
            val branchRatio = 0.4f
            val branchLen = branchRatio * radius
            for (i in 0 until 6) {
                val angleRad = i * 60f * degToRad
                val endX = center + cos(angleRad) * radius
                val endY = center + sin(angleRad) * radius
                paint.strokeWidth = s / 15f
                canvas.drawLine(Offset(center, center), Offset(endX, endY), paint)
                paint.strokeWidth = s / 25f
                // Two side branches sit at one third and two thirds of each arm, angled 45 degrees
                // either side, each 0.4 of the radius long.
                for (j in 1..2) {
                    val dist = (j.toFloat() / 3f)
                    val px = center + cos(angleRad) * radius * dist
                    val py = center + sin(angleRad) * radius * dist
                    val leftAngle = angleRad - (PI / 4).toFloat()
                    canvas.drawLine(Offset(px, py), Offset(px + cos(leftAngle) * branchLen, py + sin(leftAngle) * branchLen), paint)
                    val rightAngle = angleRad + (PI / 4).toFloat()
                    canvas.drawLine(Offset(px, py), Offset(px + cos(rightAngle) * branchLen, py + sin(rightAngle) * branchLen), paint)
                }
                // The tip dot needs Fill; the style goes back to Stroke for the next arm's lines.
                paint.style = PaintingStyle.Fill
                canvas.drawCircle(Offset(endX, endY), s / 20f, paint)
                paint.style = PaintingStyle.Stroke
            }
            paint.style = PaintingStyle.Fill
            // The hexagon's corners sit at the same 60-degree angles as the arms, so they point
            // along them.
            val hexR = s / 8f
            val path = Path()
            for (i in 0 until 6) {
                val angle = i * 60f * degToRad
                val x = center + cos(angle) * hexR
                val y = center + sin(angle) * hexR
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
        // One pair of branches at each arm's midpoint, 60 degrees either side and a quarter of the
        // radius long, plus a filled hub.
        DetailLevel.MEDIUM -> {
            val branchLen = radius * 0.25f
            for (i in 0 until 6) {
                val angleRad = i * 60f * degToRad
                val endX = center + cos(angleRad) * radius
                val endY = center + sin(angleRad) * radius
                paint.strokeWidth = s / 18f
                canvas.drawLine(Offset(center, center), Offset(endX, endY), paint)
                paint.strokeWidth = s / 30f
                val midX = center + cos(angleRad) * radius * 0.5f
                val midY = center + sin(angleRad) * radius * 0.5f
                val angL = angleRad - (PI / 3).toFloat()
                canvas.drawLine(Offset(midX, midY), Offset(midX + cos(angL) * branchLen, midY + sin(angL) * branchLen), paint)
                val angR = angleRad + (PI / 3).toFloat()
                canvas.drawLine(Offset(midX, midY), Offset(midX + cos(angR) * branchLen, midY + sin(angR) * branchLen), paint)
            }
            paint.style = PaintingStyle.Fill
            canvas.drawCircle(Offset(center, center), s / 12f, paint)
        }
        DetailLevel.LOW -> {
            paint.strokeWidth = s / 20f
            for (i in 0 until 6) {
                val angleRad = i * 60f * degToRad
                val endX = center + cos(angleRad) * radius
                val endY = center + sin(angleRad) * radius
                canvas.drawLine(Offset(center, center), Offset(endX, endY), paint)
            }
            paint.style = PaintingStyle.Fill
            canvas.drawCircle(Offset(center, center), s / 15f, paint)
        }
    }
    return bitmap
}
