package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

/**
 * Animated backdrop of 3D solids drawn as shaded faces plus edges, each spinning on its own
 * axes and moving along its own path.
 */
@Composable
fun ShapesBackground(
    modifier: Modifier = Modifier,
    parallax: Boolean = true,
    speed: Float = 1f,
    pulse: Boolean = false,
) {
    val palette = themePalette()
    // Device-tilt parallax offset
    val tilt = rememberParallaxState(parallax, 0.30f)
    // There are no keys, so this list is fixed for the composable's lifetime, and the position
    // arrays are sized from it.
    val solids = remember {
        listOf(
            SolidConfig(
                0.15f, 0.13f, 1.00f, 1.35f,
                0.85f, 1.20f, 0.090f, 0.060f,
                Vec3(0.3f, 0.8f, 0.5f),
                SolidType.CUBE, 0.8f, 46f, 0,
                SolidMotion.ORBIT_CLOCKWISE, 46_000f, 17_000f, 31_000f, 0f,
            ),
            SolidConfig(
                0.50f, 0.18f, 1.45f, 0.75f,
                1.10f, 0.65f, 0.075f, 0.055f,
                Vec3(0.7f, 0.25f, 1.0f),
                SolidType.TETRAHEDRON, 0.6f, 54f, 1,
                depthPeriod = 13_000f,
                spinPeriod = 27_000f,
                phase = 1.3f,
            ),
            SolidConfig(
                0.84f, 0.10f, 0.85f, 1.60f,
                0.70f, 1.40f, 0.085f, 0.065f,
                Vec3(0.45f, 1.05f, 0.3f),
                SolidType.OCTAHEDRON, 0.55f, 48f, 2,
                SolidMotion.DRIFT_LEFT, 72_000f, 21_000f, 38_000f, 2.6f,
            ),
            SolidConfig(
                0.10f, 0.42f, 1.20f, 0.90f,
                1.30f, 0.80f, 0.080f, 0.070f,
                Vec3(0.9f, 0.4f, 0.7f),
                SolidType.PRISM, 0.45f, 50f, 2,
                depthPeriod = 19_000f,
                spinPeriod = 24_000f,
                phase = 3.9f,
            ),
            SolidConfig(
                0.46f, 0.38f, 0.75f, 1.50f,
                0.90f, 1.55f, 0.095f, 0.060f,
                Vec3(0.5f, 0.7f, 1.2f),
                SolidType.ICOSAHEDRON, 0.7f, 44f, 0,
                SolidMotion.ORBIT_COUNTERCLOCKWISE, 58_000f, 23_000f, 35_000f, 5.2f,
            ),
            SolidConfig(
                0.82f, 0.50f, 1.55f, 0.80f,
                1.20f, 0.75f, 0.085f, 0.075f,
                Vec3(1.0f, 0.3f, 0.6f),
                SolidType.CUBE, 0.55f, 42f, 1,
                depthPeriod = 15_000f,
                spinPeriod = 29_000f,
                phase = 0.7f,
            ),
            SolidConfig(
                0.22f, 0.72f, 0.90f, 1.30f,
                0.75f, 1.10f, 0.080f, 0.065f,
                Vec3(0.7f, 0.9f, 0.4f),
                SolidType.TETRAHEDRON, 0.5f, 52f, 2,
                SolidMotion.ORBIT_COUNTERCLOCKWISE, 41_000f, 18_000f, 26_000f, 2.0f,
            ),
            SolidConfig(
                0.58f, 0.68f, 1.30f, 0.70f,
                1.50f, 0.90f, 0.075f, 0.070f,
                Vec3(0.25f, 0.6f, 0.9f),
                SolidType.OCTAHEDRON, 0.45f, 47f, 0,
                SolidMotion.DRIFT_RIGHT, 86_000f, 20_000f, 33_000f, 4.4f,
            ),
            SolidConfig(
                0.88f, 0.80f, 0.70f, 1.45f,
                1.00f, 1.35f, 0.090f, 0.060f,
                Vec3(0.8f, 0.45f, 0.75f),
                SolidType.PRISM, 0.65f, 49f, 1,
                depthPeriod = 16_000f,
                spinPeriod = 37_000f,
                phase = 3.1f,
            ),
        )
    }
    // Completion pulse driven by `pulse`
    val burst = rememberCompletionPulse(pulse, 1000, 600)
    // Current positions, eased toward each solid's motion target every frame
    val posX = remember { FloatArray(solids.size) { solids[it].cx } }
    // Positions start at home so the first frames do not ease in from the origin. They are written
    // by the time callback and read while drawing.
    val posY = remember { FloatArray(solids.size) { solids[it].cy } }
    // This is shared by every solid and frame, which works because drawSolid calls run one after
    // another.
    val scratch = remember { SolidScratch() }
    val time = rememberAnimatedTime(speed) {
        followTargets(solids, it, posX, posY)
    }

    Canvas(modifier.fillMaxSize()) {
        val t = time.value
        val tiltX = tilt.tiltX.value * density
        val tiltY = tilt.tiltY.value * density
        val b = burst.value
        val cx = size.width * 0.5f
        val cy = size.height * 0.5f

        solids.forEachIndexed { i, s ->
            val ang = t * (2f * Math.PI).toFloat()
            // breathe is in [-1, 1], so size ranges from 0.82 to 1.18, alpha from 0.15 to 0.25,
            // and the depth factor from 0.6 to 1.4.
            val breathe = sin(ang / s.depthPeriod + s.phase) // shared between size and depth
            // Deeper solids shift further with tilt so they read as closer
            val depthPx = s.depth * 15f * (1f + 0.4f * breathe)
            val x = posX[i] * size.width + tiltX * depthPx
            val y = posY[i] * size.height + depthPx * tiltY
            // On completion, solids spin up and fly outward from the center
            val inv = 1f - b
            // Ease-out: b = 0.5 gives burstNow = 0.75. At b = 1, each solid sits at 2.4 times its
            // distance from the canvas center.
            val burstNow = 1f - inv * inv
            val bx = x + (x - cx) * burstNow * 1.4f
            val by = y + (y - cy) * burstNow * 1.4f
            // Continuous rotation with a periodic speed swell; on completion the burst adds spin on top
            val burstSpin = (4f + i * 0.3f) * b
            // The rate of change is 1 + 0.85·cos(...), so rotation speed swings between 0.15x and
            // 1.85x but never reverses.
            val spin = t + s.spinPeriod * 0.85f / (2f * Math.PI).toFloat() * sin(ang / s.spinPeriod + s.phase)
            val rotX = s.rotSpeeds.x * 0.0004f * spin + 1.2f * burstSpin
            val rotY = s.rotSpeeds.y * 0.0003f * spin + burstSpin
            val rotZ = s.rotSpeeds.z * 0.0002f * spin + 0.8f * burstSpin
            // Subtle scale and opacity breathing; during the pulse the solids fade out as they fly outward
            val size = 1f + 0.18f * breathe
            var alpha = 0.20f * (1f + 0.25f * breathe)
            // alpha reaches 0 as b reaches 1, so fully burst solids are invisible.
            if (b > 0f) alpha *= inv.coerceIn(0f, 1f)
            drawSolid(
                this, scratch, s.solidType.def, rotX, rotY, rotZ, bx, by,
                s.scale * density * size, palette[s.colorIdx], alpha,
            )
        }
    }
}

// Rotate, project, backface-cull, depth-sort, and fill a solid, then stroke its edges
private fun drawSolid(
    scope: DrawScope,
    scratch: SolidScratch,
    def: SolidDef,
    rotX: Float,
    rotY: Float,
    rotZ: Float,
    centerX: Float,
    centerY: Float,
    radius: Float,
    color: Color,
    alpha: Float,
) {
    val sinX = sin(rotX); val cosX = cos(rotX)
    val sinY = sin(rotY); val cosY = cos(rotY)
    val sinZ = sin(rotZ); val cosZ = cos(rotZ)
    // Scratch arrays are indexed by vertex and face number, so they must be at least as long as
    // the largest vertex and face counts of any SolidDef.
    val rx = scratch.rx; val ry = scratch.ry; val rz = scratch.rz
    val px = scratch.px; val py = scratch.py
    val vertexCount = def.vertices.size
    for (i in 0 until vertexCount) {
        val v = def.vertices[i]
        // Rotate around X
        val y1 = v.y * cosX - v.z * sinX
        val z1 = v.y * sinX + v.z * cosX
        // Rotate around Y
        val x2 = v.x * cosY + z1 * sinY
        val z2 = -v.x * sinY + z1 * cosY
        // Rotate around Z
        rx[i] = x2 * cosZ - y1 * sinZ
        ry[i] = x2 * sinZ + y1 * cosZ
        rz[i] = z2
        // Subtle perspective so the far side reads slightly smaller
        val perspective = 2000f / (2000f + (z2 + 4f) * 70f)
        px[i] = centerX + rx[i] * radius * perspective
        py[i] = centerY + ry[i] * radius * perspective
    }

    // Backface cull, then insertion-sort visible faces back-to-front without allocating.
    val lx = -0.45f; val ly = -0.55f; val lz = -0.70f // light direction toward viewer
    var visible = 0
    val faceCount = def.faces.size
    for (f in 0 until faceCount) {
        val face = def.faces[f]
        // The normal comes from the first three vertices, so every face must be planar and wound
        // so that its normal points outward.
        val ia = face[0]; val ib = face[1]; val ic = face[2]
        val ux = rx[ib] - rx[ia]; val uy = ry[ib] - ry[ia]; val uz = rz[ib] - rz[ia]
        val vx = rx[ic] - rx[ia]; val vy = ry[ic] - ry[ia]; val vz = rz[ic] - rz[ia]
        val nx = uy * vz - uz * vy
        val ny = uz * vx - ux * vz
        val nz = ux * vy - uy * vx
        // For convex solids the remaining faces never overlap, and the sort only fixes the order
        // of edge cases.
        if (nz >= 0f) continue // faces away: skip
        val mag = kotlin.math.sqrt(nx * nx + ny * ny + nz * nz).coerceAtLeast(1e-6f)
        var depth = 0f
        for (idx in face) depth += rz[idx]
        scratch.faceDepth[f] = depth / face.size
        // Faces turned away from the light get 0, so fill runs from 0.12 to 0.54 of alpha.
        scratch.faceLight[f] = ((nx * lx + ny * ly + nz * lz) / mag).coerceAtLeast(0f)
        // Insertion-sort the visible face into `order` (descending depth = back to front)
        var j = visible
        // Strict < keeps faces of equal depth in their original order.
        while (j > 0 && scratch.faceDepth[scratch.order[j - 1]] < scratch.faceDepth[f]) {
            scratch.order[j] = scratch.order[j - 1]
            j--
        }
        scratch.order[j] = f
        visible++
    }

    // Fill pass: reuse one Path, back-to-front so near faces overlap far faces
    val path = scratch.path
    for (o in 0 until visible) {
        val fi = scratch.order[o]
        val face = def.faces[fi]
        // rewind clears the path but keeps its storage for reuse across faces and frames.
        path.rewind()
        path.moveTo(px[face[0]], py[face[0]])
        for (k in 1 until face.size) path.lineTo(px[face[k]], py[face[k]])
        path.close()
        val fill = 0.12f + 0.42f * scratch.faceLight[fi]
        scope.drawPath(path, color.copy(alpha = alpha * fill))
    }

    // Edge pass: wireframe in the solid's color, brighter on the camera-facing side
    val edgeCount = def.edgeStarts.size
    for (e in 0 until edgeCount) {
        val ea = def.edgeStarts[e]
        val eb = def.edgeEnds[e]
        // Average z -1 gives front 1 and z 1 gives 0, so edge alpha spans 0.15 to 1.0 of alpha.
        val front = ((1f - (rz[ea] + rz[eb]) * 0.5f) * 0.5f).coerceIn(0f, 1f)
        val edgeAlpha = (alpha * (0.15f + front * 0.85f)).coerceIn(0f, 1f)
        scope.drawLine(
            color = color.copy(alpha = edgeAlpha),
            start = Offset(px[ea], py[ea]),
            end = Offset(px[eb], py[eb]),
            strokeWidth = 0.7f * scope.density,
        )
    }
}

// Eases each solid's position toward its motion target:
// - WANDER: small multi-frequency drift around its home position.
// - ORBIT: circles its home position, clockwise or counterclockwise.
// - DRIFT: travels left/right and wraps just outside the visible screen.
private fun followTargets(
    solids: List<SolidConfig>,
    time: Float,
    posX: FloatArray,
    posY: FloatArray,
) {
    solids.forEachIndexed { i, s ->
        val a = (2f * Math.PI).toFloat() * time
        val tx: Float
        val ty: Float
        when (s.motion) {
            SolidMotion.ORBIT_CLOCKWISE, SolidMotion.ORBIT_COUNTERCLOCKWISE -> {
                val direction = if (s.motion == SolidMotion.ORBIT_CLOCKWISE) 1f else -1f
                // With y pointing down on screen, an increasing angle moves clockwise.
                val angle = a * direction / s.motionPeriod + s.phase
                tx = s.cx + s.ampX * 1.30f * cos(angle)
                ty = s.cy + s.ampY * 1.60f * sin(angle)
            }
            SolidMotion.DRIFT_LEFT, SolidMotion.DRIFT_RIGHT -> {
                val direction = if (s.motion == SolidMotion.DRIFT_RIGHT) 1f else -1f
                // One motionPeriod of time covers the full 1.30-wide span.
                val elapsed = time * direction / s.motionPeriod * 1.30f
                val wrapped = s.cx + 0.15f + elapsed
                // The target lives in [-0.15, 1.15), so a solid leaves 0.15 past one edge and
                // re-enters 0.15 outside the other. For example, cx 0.84 and elapsed 0.5 give
                // wrapped 1.49, floor(1.49 / 1.30) = 1 and tx = 0.04. floor keeps this valid for
                // the negative elapsed of DRIFT_LEFT.
                tx = wrapped - floor(wrapped / 1.30f) * 1.30f - 0.15f
                // Gentle vertical bob while crossing
                ty = s.cy + s.ampY * sin(2f * Math.PI.toFloat() * time * s.fy1 / 18_000f + s.phase)
            }
            SolidMotion.WANDER -> {
                tx = s.cx +
                    s.ampX * sin(a * s.fx1 / 18_000f) +
                    s.ampX * 0.25f * sin(a * s.fx2 / 18_000f + 1.4f)
                ty = s.cy +
                    s.ampY * sin(a * s.fy1 / 18_000f + 0.8f) +
                    s.ampY * 0.20f * cos(a * s.fy2 / 18_000f + 0.3f)
            }
        }
        // A wrap jumps straight to the new position instead of sliding back across the screen;
        // everything else eases toward its target.
        if (abs(tx - posX[i]) > 0.5f) posX[i] = tx
        // Each call closes 4% of the remaining gap, so after about 17 calls half the gap is left
        // (0.96^17 ≈ 0.50).
        posX[i] += (tx - posX[i]) * 0.04f
        posY[i] += (ty - posY[i]) * 0.04f
    }
}
