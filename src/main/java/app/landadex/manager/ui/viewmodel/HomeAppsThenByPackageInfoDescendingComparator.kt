/*
 * Adds a tiebreak after the earlier comparator that puts items having packageInfo first: a left
 * item with it and a right item without gives compareValues(false, true), which is negative, so
 * the left item leads.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

class HomeAppsThenByPackageInfoDescendingComparator(
    private val thisThenByDescending: Comparator<HomeAppItem?>
) : Comparator<HomeAppItem?> {

    override fun compare(left: HomeAppItem?, right: HomeAppItem?): Int {
        val result = thisThenByDescending.compare(left, right)
        if (result != 0) return result
        // Arguments swapped for descending order
        return compareValues(
            right!!.packageInfo != null,
            left!!.packageInfo != null
        )
    }
}
