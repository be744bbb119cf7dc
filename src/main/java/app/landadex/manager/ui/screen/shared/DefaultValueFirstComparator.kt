/*
 * Sorts the option whose value equals the default ahead of every other option.
 */
package app.landadex.manager.ui.screen.shared

import kotlin.comparisons.compareValues

class DefaultValueFirstComparator<T : Enum<*>>(private val defaultValue: T) : Comparator<SortModeOption<T>> {
    override fun compare(a: SortModeOption<T>, b: SortModeOption<T>): Int =
        compareValues(a.value != defaultValue, b.value != defaultValue)
}
