/*
 * Holds glyph ids and their centers in 16 fixed columns, using arrays allocated once at the given
 * capacity. clear only resets the counts, so callers read just the first countAt entries of the
 * returned arrays.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

class ColumnBatches(capacity: Int) {

    private val glyphs = Array(16) { IntArray(capacity) }
    private val centers = Array(16) { FloatArray(capacity) }
    private val counts = IntArray(16)

    fun clear() {
        counts.fill(0)
    }

    fun add(column: Int, glyph: Int, center: Float) {
        val i = counts[column]
        // Adds to a full column are silently dropped.
        if (i == glyphs[column].size) return
        glyphs[column][i] = glyph
        centers[column][i] = center
        counts[column] = i + 1
    }

    fun countAt(column: Int): Int = counts[column]

    fun glyphsAt(column: Int): IntArray = glyphs[column]

    fun centersAt(column: Int): FloatArray = centers[column]
}
