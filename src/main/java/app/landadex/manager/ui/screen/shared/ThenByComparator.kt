/*
 * Orders options by a primary comparator and uses the title comparator only to break ties.
 */
package app.landadex.manager.ui.screen.shared

class ThenByComparator<T>(
    private val primary: Comparator<SortModeOption<T>>,
    private val secondary: Comparator<String>
) : Comparator<SortModeOption<T>> {
    override fun compare(a: SortModeOption<T>, b: SortModeOption<T>): Int {
        val first = primary.compare(a, b)
        // A nonzero primary result decides the order, and the titles are never compared.
        if (first != 0) return first
        // Options the primary comparator ranks equal end up in title order.
        return secondary.compare(a.title, b.title)
    }
}
