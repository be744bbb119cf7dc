/*
 * Adds a tiebreak after the earlier comparator that ranks pinned-by-default items first: a pinned
 * left item against an unpinned right item gives compareValues(false, true), which is negative, so
 * the left item sorts ahead.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

class HomeAppsThenByPinnedDescendingComparator(
    private val thisThenByDescending: Comparator<HomeAppItem?>
) : Comparator<HomeAppItem?> {

    override fun compare(left: HomeAppItem?, right: HomeAppItem?): Int {
        val result = thisThenByDescending.compare(left, right)
        if (result != 0) return result
        // Arguments swapped for descending order
        return compareValues(right!!.isPinnedByDefault, left!!.isPinnedByDefault)
    }
}
