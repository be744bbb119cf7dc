package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.ui.graphics.Path
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** A point or direction in the solids' model space. */
internal data class Vec3(val x: Float, val y: Float, val z: Float) {
    operator fun plus(o: Vec3) = Vec3(x + o.x, y + o.y, z + o.z)
    operator fun minus(o: Vec3) = Vec3(x - o.x, y - o.y, z - o.z)
    operator fun times(k: Float) = Vec3(x * k, y * k, z * k)
    fun dot(o: Vec3) = x * o.x + y * o.y + z * o.z
    fun cross(o: Vec3) = Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)
    fun length() = sqrt(dot(this))
}

/** How a solid of [ShapesBackground] moves around its home position. */
internal enum class SolidMotion { WANDER, ORBIT_CLOCKWISE, ORBIT_COUNTERCLOCKWISE, DRIFT_LEFT, DRIFT_RIGHT }

/** The solids [ShapesBackground] draws, each fitting roughly in the unit sphere. */
internal enum class SolidType(build: () -> SolidDef) {
    CUBE({
        val v = listOf(-1f, 1f).flatMap { x -> listOf(-1f, 1f).flatMap { y -> listOf(-1f, 1f).map { z -> Vec3(x, y, z) * 0.62f } } }
        // Vertex index bits: x = 4, y = 2, z = 1.
        SolidDef.build(
            v,
            listOf(
                listOf(0, 1, 3, 2), listOf(4, 6, 7, 5), listOf(0, 4, 5, 1),
                listOf(2, 3, 7, 6), listOf(0, 2, 6, 4), listOf(1, 5, 7, 3),
            ),
        )
    }),
    TETRAHEDRON({
        val v = listOf(Vec3(1f, 1f, 1f), Vec3(1f, -1f, -1f), Vec3(-1f, 1f, -1f), Vec3(-1f, -1f, 1f)).map { it * 0.62f }
        SolidDef.build(v, trianglesOfEdge(v))
    }),
    OCTAHEDRON({
        val v = listOf(
            Vec3(1f, 0f, 0f), Vec3(-1f, 0f, 0f), Vec3(0f, 1f, 0f),
            Vec3(0f, -1f, 0f), Vec3(0f, 0f, 1f), Vec3(0f, 0f, -1f),
        )
        SolidDef.build(v, trianglesOfEdge(v))
    }),
    PRISM({
        // A triangular prism: the same triangle at both ends, joined by three rectangles.
        val corners = listOf(90.0, 210.0, 330.0).map { Math.toRadians(it) }
        val v = listOf(-0.7f, 0.7f).flatMap { z -> corners.map { a -> Vec3(cos(a).toFloat() * 0.8f, sin(a).toFloat() * 0.8f, z) } }
        SolidDef.build(
            v,
            listOf(listOf(0, 1, 2), listOf(3, 5, 4), listOf(0, 3, 4, 1), listOf(1, 4, 5, 2), listOf(2, 5, 3, 0)),
        )
    }),
    ICOSAHEDRON({
        val phi = (1f + sqrt(5f)) / 2f
        val v = listOf(-1f, 1f).flatMap { a -> listOf(-phi, phi).flatMap { b ->
            listOf(Vec3(0f, a, b), Vec3(a, b, 0f), Vec3(b, 0f, a))
        } }.map { it * (1f / sqrt(1f + phi * phi)) }
        SolidDef.build(v, trianglesOfEdge(v))
    });

    val def: SolidDef by lazy(build)
}

/**
 * Every triangle of vertices whose three sides all have the solid's shortest edge length: the
 * faces of a solid whose faces are all equilateral triangles.
 */
private fun trianglesOfEdge(vertices: List<Vec3>): List<List<Int>> {
    val n = vertices.size
    val edge = (0 until n).flatMap { i -> (i + 1 until n).map { j -> (vertices[i] - vertices[j]).length() } }.min()
    fun isEdge(i: Int, j: Int) = abs((vertices[i] - vertices[j]).length() - edge) < edge * 0.01f
    val faces = mutableListOf<List<Int>>()
    for (i in 0 until n) for (j in i + 1 until n) for (k in j + 1 until n) {
        if (isEdge(i, j) && isEdge(j, k) && isEdge(i, k)) faces += listOf(i, j, k)
    }
    return faces
}

/**
 * One solid of [ShapesBackground]: home position ([cx], [cy]), wander frequencies and amplitudes,
 * spin rates, type, parallax [depth], [scale] (dp), palette colour and how it moves; periods in ms.
 */
internal class SolidConfig(
    val cx: Float,
    val cy: Float,
    val fx1: Float,
    val fx2: Float,
    val fy1: Float,
    val fy2: Float,
    val ampX: Float,
    val ampY: Float,
    val rotSpeeds: Vec3,
    val solidType: SolidType,
    val depth: Float,
    val scale: Float,
    val colorIdx: Int,
    val motion: SolidMotion = SolidMotion.WANDER,
    val motionPeriod: Float = 60_000f,
    val depthPeriod: Float,
    val spinPeriod: Float,
    val phase: Float,
)

/** Work arrays for drawing one solid, shared by all solids and frames. */
internal class SolidScratch {
    val rx = FloatArray(MAX_VERTICES)
    val ry = FloatArray(MAX_VERTICES)
    val rz = FloatArray(MAX_VERTICES)
    val px = FloatArray(MAX_VERTICES)
    val py = FloatArray(MAX_VERTICES)
    val faceDepth = FloatArray(MAX_FACES)
    val faceLight = FloatArray(MAX_FACES)
    val order = IntArray(MAX_FACES)
    val path = Path()

    private companion object {
        // The icosahedron has the most of both.
        const val MAX_VERTICES = 12
        const val MAX_FACES = 20
    }
}
