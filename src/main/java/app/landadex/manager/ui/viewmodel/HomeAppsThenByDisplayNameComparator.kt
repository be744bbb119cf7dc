/*
 * Chains a display-name comparison after an earlier comparator and consults it only when that
 * comparator returns zero, so names break ties between otherwise equal items.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

class HomeAppsThenByDisplayNameComparator(
    private val thisThenBy: Comparator<HomeAppItem?>,
    private val comparator: Comparator<String?>
) : Comparator<HomeAppItem?> {

    override fun compare(left: HomeAppItem?, right: HomeAppItem?): Int {
        val result = thisThenBy.compare(left, right)
        if (result != 0) return result
        return comparator.compare(left!!.displayName, right!!.displayName)
    }
}
