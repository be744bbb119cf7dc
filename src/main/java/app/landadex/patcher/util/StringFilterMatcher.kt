package app.landadex.patcher.util

import app.landadex.patcher.StringComparisonType
import app.landadex.patcher.StringFilter

/**
 * Matches strings against the strings of [filters], each filter by its own comparison. A string
 * matched by several filters counts for the first of them.
 *
 * @param clearValues Whether the filters drop their cached strings once the matcher has read them.
 */
internal class StringFilterMatcher(
    filters: List<StringFilter>,
    clearValues: Boolean,
) {
    /** The string of each filter, in the order of the filters. */
    val strings: List<String> = filters.map { it.stringValue }

    /** The comparison of each filter, in the order of the filters. */
    val comparisons: List<StringComparisonType> = filters.map { it.comparison }

    init {
        if (clearValues) filters.forEach(StringFilter::clearValues)
    }

    fun isEmpty() = strings.isEmpty()

    /** The index of the first filter that matches [string], or -1 if none does. */
    fun filterIndexOf(string: String): Int {
        for (index in strings.indices) {
            if (comparisons[index].compare(string, strings[index])) return index
        }
        return -1
    }

    /**
     * The classes that load a string some filter matches, from [classesByReference], the classes
     * loading each string.
     */
    fun indexedClasses(
        classesByReference: Map<String, List<PatchClasses.ClassDefWrapper>>,
    ): Set<PatchClasses.ClassDefWrapper> {
        val classes = LinkedHashSet<PatchClasses.ClassDefWrapper>()
        // Equal strings are looked up directly; the other comparisons have to visit every string.
        strings.indices.filter { comparisons[it] == StringComparisonType.EQUALS }.forEach { index ->
            classesByReference[strings[index]]?.let(classes::addAll)
        }
        if (comparisons.any { it != StringComparisonType.EQUALS }) {
            for ((string, referencing) in classesByReference) {
                if (filterIndexOf(string) >= 0) classes += referencing
            }
        }
        return classes
    }
}
