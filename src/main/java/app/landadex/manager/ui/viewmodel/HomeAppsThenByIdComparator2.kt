/*
 * Orders items by the earlier comparator first, and only on a zero result compares their ids,
 * which requires both items to be non-null at that point.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

class HomeAppsThenByIdComparator2(
    private val thisThenBy: Comparator<HomeAppItem?>,
    private val comparator: Comparator<String?>
) : Comparator<HomeAppItem?> {

    override fun compare(left: HomeAppItem?, right: HomeAppItem?): Int {
        val result = thisThenBy.compare(left, right)
        if (result != 0) return result
        return comparator.compare(left!!.id, right!!.id)
    }
}
