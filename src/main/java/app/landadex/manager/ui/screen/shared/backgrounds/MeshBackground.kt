/*
 * Draws an animated wireframe mesh as a full-size background. MeshBackground remembers a random
 * seed and the animated time, pulse and parallax states, and builds a MeshLayout whenever the draw
 * cache is rebuilt. On each draw it passes everything to drawMesh. drawMesh projects every node
 * into the shared MeshProjection buffers, then fills each grid cell as two shaded triangles, then
 * strokes the grid edges on top. Time, pulse and tilt are read only inside onDrawBehind, so
 * changes to them trigger a redraw with the cached layout and Path instead of a rebuild.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Spacing between neighbouring nodes in mesh units; MeshLayout derives cell counts and node
 * positions from it.
 */
internal const val MESH_UV_CELL = 0.2f
/**
 * Slows the noise phase: slowT = time·π/20000, so a time of 20000 gives a phase of π.
 */
private const val MESH_NOISE_TIME_DIV = 20000f

/** Tilt of the mesh plane, cos/sin of 10° (in radians). */
internal val MESH_COS_TILT = cos(0.17453292f)
internal val MESH_SIN_TILT = sin(0.17453292f)

@Composable
fun MeshBackground(
    modifier: Modifier = Modifier,
    parallaxEnabled: Boolean = true,
    time: Float = 1f,
    pulse: Boolean = false
) {
    val palette = themePalette()
    val parallax = rememberParallaxState(parallaxEnabled, strength = 0.4f)
    // Remembered so node jitter stays the same across recompositions and layout rebuilds.
    val perlinSeed = remember { Random.nextInt() }
    val timeState = rememberAnimatedTime(time)
    val pulseProgress = rememberCompletionPulse(pulse, 1200, 500, easing = LinearEasing)

    Spacer(
        modifier = modifier
            .fillMaxSize()
            .drawWithCache {
                // Tilt limit in pixels; MeshLayout widens the area to cover by twice this on each
                // axis.
                val maxTiltPx = parallax.maxTilt * 20f * density
                val layout = MeshLayout(size, maxTiltPx, perlinSeed)
                // One Path is reused for every triangle of every frame; drawMesh rewinds it before
                // each triangle.
                val path = Path()

                onDrawBehind {
                    drawMesh(
                        scope = this,
                        layout = layout,
                        path = path,
                        time = timeState.value,
                        pulse = pulseProgress.value,
                        tiltX = parallax.tiltX.value * density,
                        tiltY = parallax.tiltY.value * density,
                        palette = palette
                    )
                }
            }
    )
}

private fun drawMesh(
    scope: DrawScope,
    layout: MeshLayout,
    path: Path,
    time: Float,
    pulse: Float,
    tiltX: Float,
    tiltY: Float,
    palette: ThemePalette
) {
    val nodes = layout.nodes
    val cols = layout.cols
    val rows = layout.rows
    val scaled = layout.projection
    val lineWidth = scope.density * 1.2f

    val cx = scope.size.width * 0.5f
    val cy = scope.size.height * 0.5f

    val slowT = time * PI.toFloat() / MESH_NOISE_TIME_DIV

    fun project(index: Int) {
        val n = nodes[index]

        // Each axis uses its own sinusoid of slowT, with speed and phase tied to the node's u/v,
        // so neighbouring nodes move together as a wave; results in −1..1 scale the node's random
        // offsets.
        val nx = sin((n.u * 0.5f + 1.0f) * slowT + n.u * 2f * PI.toFloat())
        val ny = cos((n.v * 0.6f + 1.2f) * slowT + n.v * 3.0f * PI.toFloat())
        val nz = sin(((n.u + n.v) * 0.4f + 0.8f) * slowT + (n.u + n.v) * 1.5f * PI.toFloat())

        val px = n.worldX + nx * n.offsetX
        val py0 = n.worldY + ny * n.offsetY

        // The ripple front moves outward with the pulse: a node bumps while pulse·1.6 lies between
        // its baseDepth and baseDepth + 0.25. For example, baseDepth 0.5 bumps for pulse
        // 0.3125..0.46875, with height 0.35·(1 − pulse/2) at the peak.
        val rippleT = ((pulse * 1.6f) - n.baseDepth) / 0.25f
        val ripple = if (pulse > 0f && rippleT in 0f..1f) {
            sin(rippleT * PI.toFloat()) * 0.35f * (1f - pulse * 0.5f)
        } else 0f

        val pz = n.zAmplitude * nz + ripple

        // Rotates (y, z) about the x axis by the fixed tilt; projectFlatY in MeshLayout assumes
        // this same rotation with z = 0.
        val py = py0 * MESH_COS_TILT - pz * MESH_SIN_TILT
        val pz2 = py0 * MESH_SIN_TILT + pz * MESH_COS_TILT

        // World coordinates are kept for shade(), which needs 3D triangle normals rather than
        // screen positions.
        scaled.wx[index] = px
        scaled.wy[index] = py
        scaled.wz[index] = pz2

        // Outer nodes shift further under tilt: up to 20× the tilt at the corners and near 0 at
        // the centre.
        val depthOffset = n.baseDepth * 20f
        // Perspective divide with focal 1.6: pz2 = 0 gives 1, and pz2 = 0.4 gives 1.6/1.2 ≈ 1.33,
        // so points toward the viewer spread out.
        val factor = 1.6f / (1.6f - pz2)

        scaled.sx[index] = cx + (px * factor * layout.scale) + tiltX * depthOffset
        // offsetY is added before scaling so the projected grid is vertically centred on cy.
        scaled.sy[index] = cy + ((py * factor + layout.offsetY) * layout.scale) + depthOffset * tiltY
    }

    nodes.indices.forEach(::project)

    // Picking the light:
    // the fixed light direction gets applied as a brightness to each triangle.
    val sx = scaled.sx
    val sy = scaled.sy

    // Returns 0..1 lighting from the triangle's world-space normal, flipped to face +z so winding
    // order does not matter. The cosine to the light is remapped so 0.55 → 0 and 0.95 → 1; a flat
    // triangle with normal (0,0,1) gets (0.7 − 0.55)/0.4 = 0.375.
    fun shade(i: Int, j: Int, k: Int): Float {
        val ux = scaled.wx[j] - scaled.wx[i]
        val uy = scaled.wy[j] - scaled.wy[i]
        val uz = scaled.wz[j] - scaled.wz[i]
        val vx = scaled.wx[k] - scaled.wx[i]
        val vy = scaled.wy[k] - scaled.wy[i]
        val vz = scaled.wz[k] - scaled.wz[i]

        var nx = uy * vz - uz * vy
        var ny = uz * vx - ux * vz
        var nz = ux * vy - uy * vx
        if (nz < 0f) {
            nx = -nx
            ny = -ny
            nz = -nz
        }

        val intensity = nx * LIGHT_DIR_X + ny * LIGHT_DIR_Y + nz * LIGHT_DIR_Z
        // Keeps degenerate triangles, whose cross product is near zero, from dividing by zero.
        val len = sqrt(nx * nx + ny * ny + nz * nz).coerceAtLeast(1e-6f)

        return ((intensity / len - 0.55f) / 0.4f).coerceIn(0f, 1f)
    }

    // Nodes are row-major, so index / cols and index % cols give row and column; the last row and
    // column start no cell.
    fill@ for (index in nodes.indices) {
        val r = index / cols
        val c = index % cols
        if (r >= rows - 1 || c >= cols - 1) continue@fill

        val brightness = nodes[index].baseDepth * 0.05f + 0.14f
        // The palette is passed r + c, so cells on the same anti-diagonal get the same entry.
        val color = palette.get(r + c)

        // Corners are a top-left, b top-right, cN bottom-left and d bottom-right; the cell is
        // split along the b–cN diagonal.
        val a = index
        val b = index + 1
        val cN = index + cols
        val d = index + cols + 1

        val shade1 = shade(a, b, cN)
        path.rewind()
        path.moveTo(sx[a], sy[a])
        path.lineTo(sx[b], sy[b])
        path.lineTo(sx[cN], sy[cN])
        path.close()
        // brightness runs from 0.14 at the centre to 0.19 at the corners, so the fill alpha stays
        // within 0.0112..0.1102.
        scope.drawPath(path, color.copy(alpha = (brightness * (0.08f + 0.5f * shade1))))

        val shade2 = shade(b, d, cN)
        path.rewind()
        path.moveTo(sx[b], sy[b])
        path.lineTo(sx[d], sy[d])
        path.lineTo(sx[cN], sy[cN])
        path.close()
        scope.drawPath(path, color.copy(alpha = (brightness * (0.08f + 0.5f * shade2))))
    }

    // Each node strokes its right edge, its down edge and the b–cN diagonal of its cell, so every
    // triangle edge is drawn once.
    nodes.indices.forEach { i ->
        val r = i / cols
        val c = i % cols
        val hasRight = c < cols - 1
        val hasDown = r < rows - 1
        val brightness = nodes[i].baseDepth * 0.05f + 0.14f
        val lineColor = palette.get(r + c).copy(alpha = brightness)
        val start = Offset(sx[i], sy[i])

        if (hasRight) scope.drawLine(lineColor, start, Offset(sx[i + 1], sy[i + 1]), lineWidth)
        if (hasDown) scope.drawLine(lineColor, start, Offset(sx[i + cols], sy[i + cols]), lineWidth)
        if (hasRight && hasDown) scope.drawLine(
            lineColor,
            Offset(sx[i + 1], sy[i + 1]),
            Offset(sx[i + cols], sy[i + cols]),
            lineWidth
        )
    }
}

// Scales and offsets of the mesh
internal const val MESH_OVERSHOOT_X = 3.2f
internal const val MESH_OVERSHOOT_Y = 2.6f
/**
 * Pixels per mesh unit as a fraction of the larger cover edge.
 */
internal const val MESH_FOCAL_FIT = 0.48f
/**
 * Must equal the 1.6 used in drawMesh's perspective divide, or the offsetY centring would not
 * match the drawn grid.
 */
internal const val MESH_FOCAL = 1.6f

// Maximum displacement / bobbing of cells (in mesh units)
internal const val MESH_DISPLACEMENT = 0.44f
internal const val MESH_WAVE_DEPTH = 0.15f

// Direction to the virtual light
private const val LIGHT_DIR_X = -0.4f
private const val LIGHT_DIR_Y = -0.6f
private const val LIGHT_DIR_Z = 0.7f
