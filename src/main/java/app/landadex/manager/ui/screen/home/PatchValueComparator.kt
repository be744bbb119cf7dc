package app.landadex.manager.ui.screen.home

import kotlin.comparisons.compareValues

/**
 * Tiny comparator for sorting map entries by their `String` values.
 */
internal class PatchValueComparator : Comparator<Map.Entry<*, String>> {
    /**
     * Keys are ignored, so entries with equal values compare as 0 and keep their order under a
     * stable sort.
     */
    override fun compare(a: Map.Entry<*, String>, b: Map.Entry<*, String>): Int =
        compareValues(a.value, b.value)
}
