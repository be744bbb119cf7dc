/*
 * Orders summaries by name regardless of case, lowercasing with Locale.ROOT so the device locale
 * plays no part.
 */
package app.landadex.manager.domain.repository

import java.util.Locale

internal class SummaryNameComparator : Comparator<SelectionSetSummary> {
    override fun compare(
        first: SelectionSetSummary,
        second: SelectionSetSummary
    ): Int = compareValues(
        first.name.lowercase(Locale.ROOT),
        second.name.lowercase(Locale.ROOT)
    )
}
