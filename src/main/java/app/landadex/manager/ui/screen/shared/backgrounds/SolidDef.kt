/*
 * Builds a polyhedron from vertices and index faces: faces are flipped to wind outward, then each
 * undirected edge is collected once into matching start and end arrays.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

/** A polyhedron definition: vertices, outward-wound faces and unique edges. */
internal class SolidDef(
    val vertices: List<Vec3>,
    val faces: List<IntArray>,
    val edgeStarts: IntArray,
    val edgeEnds: IntArray,
) {
    companion object {
        /**
         * Each face needs at least three indices, since its normal comes from its first three
         * vertices.
         */
        fun build(vertices: List<Vec3>, faces: List<List<Int>>): SolidDef {
            // Correct all face windings so the normal always points outward.
            val orientedFaces = faces.map { face ->
                val a = vertices[face[0]]; val b = vertices[face[1]]; val c = vertices[face[2]]
                val normal = (b - a).cross(c - a)
                // This is the vertex sum, not the mean, but scaling does not change the sign test
                // below, which treats a face as outward only if the origin lies inside the solid.
                val centroid = face.map { vertices[it] }.reduce { acc, vec -> acc + vec }
                if (normal.dot(centroid) < 0f) face.reversed() else face
            }
            val edges = mutableSetOf<Pair<Int, Int>>()
            for (face in orientedFaces) {
                for (i in face.indices) {
                    val a = face[i]; val b = face[(i + 1) % face.size]
                    // Storing the smaller index first makes a shared edge such as 5→3 and 3→5 one
                    // set entry (3, 5).
                    edges += if (a < b) a to b else b to a
                }
            }
            return SolidDef(
                vertices   = vertices,
                faces      = orientedFaces.map(List<Int>::toIntArray),
                edgeStarts = edges.map { it.first }.toIntArray(),
                edgeEnds   = edges.map { it.second }.toIntArray(),
            )
        }
    }
}
