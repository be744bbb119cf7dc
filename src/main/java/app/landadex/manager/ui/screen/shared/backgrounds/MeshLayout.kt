/*
 * Builds the fixed grid that drawMesh animates: cols×rows nodes in row-major order. Each node
 * carries jitter, wave amplitude and its normalised distance from the centre. The layout also
 * holds the scale and vertical offset that fit the projected grid to the screen. The projection
 * buffers are allocated here to match the node count, and drawMesh overwrites them on each frame.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.ui.geometry.Size
import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.max
import kotlin.random.Random

internal class MeshLayout(
    size: Size,
    fullTiltPx: Float,
    noiseSeed: Int
) {
    val scale: Float
    val cols: Int
    val rows: Int
    val nodes: List<MeshNode>
    val projection: MeshProjection
    val offsetY: Float

    init {
        val tiltSlopX = fullTiltPx * 2f
        // Both axes grow by twice the tilt margin, so the grid extends past each side by the full
        // tilt.
        val coverW = size.width + tiltSlopX
        val coverH = size.height + tiltSlopX
        // The larger cover dimension, floored at 1 so the divisions below stay finite.
        val minEdge = max(max(coverW, coverH), 1f)
        scale = MESH_FOCAL_FIT * minEdge
        // For example, a 1200×2000 cover gives 1200·3.2/2000/0.2 = 9.6, so 10 cells and 11
        // columns, and scale = 0.48·2000 = 960.
        val cellCols = ceil(coverW * MESH_OVERSHOOT_X / minEdge / MESH_UV_CELL)
            .toInt()
            .coerceAtLeast(1)
        val cellRows = ceil(coverH * MESH_OVERSHOOT_Y / minEdge / MESH_UV_CELL)
            .toInt()
            .coerceAtLeast(1)

        cols = cellCols + 1
        rows = cellRows + 1
        val spanX = cellCols * MESH_UV_CELL
        val spanY = cellRows * MESH_UV_CELL
        // Negated midpoint of the projected top and bottom edges at z = 0, so drawMesh shifts the
        // tilted, perspective-squeezed grid back to centre.
        offsetY = -(((-spanY / 2f).projectFlatY() + (+spanY / 2f).projectFlatY()) / 2f)
        // Half-diagonal of the grid, so baseDepth is 0 at the centre and 1 at the corners.
        val maxDepth = hypot(spanX / 2.0, spanY / 2.0).toFloat()

        val total = cols * rows
        nodes = buildList(total) {
            for (i in 0 until total) {
                val r = i / cols
                val c = i % cols
                val x = -spanX / 2 + c * MESH_UV_CELL
                val y = -spanY / 2 + r * MESH_UV_CELL
                // Seeded from the layout seed and the cell position, so a node keeps its jitter
                // when the layout is rebuilt.
                val rnd = Random(noiseSeed + r * 7919 + c * 104729)
                add(
                    MeshNode(
                        /* worldX = */ x,
                        /* worldY = */ y,
                        /* u = */ c / (cols - 1f).coerceAtLeast(1f),
                        /* v = */ r / (rows - 1f).coerceAtLeast(1f),
                        /* offsetX = */ (rnd.nextFloat() - .5f) * MESH_DISPLACEMENT * MESH_UV_CELL,
                        /* offsetY = */ (rnd.nextFloat() - .5f) * MESH_DISPLACEMENT * MESH_UV_CELL,
                        /* zAmplitude = */ rnd.nextFloat() * MESH_WAVE_DEPTH,
                        /* baseDepth = */ hypot(x, y) / maxDepth
                    )
                )
            }
        }
        projection = MeshProjection(nodes.size)
    }

    /** Y projected by the fixed camera tilt, before focal fit and aspect scale. */
    private fun Float.projectFlatY(): Float =
        this * MESH_COS_TILT * MESH_FOCAL / (MESH_FOCAL - this * MESH_SIN_TILT)
}
