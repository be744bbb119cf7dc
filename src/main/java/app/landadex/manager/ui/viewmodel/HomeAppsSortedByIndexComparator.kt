package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

// Comparator for sorting HomeAppItem by its position in the index map; unknown ids go last
class HomeAppsSortedByIndexComparator(
    private val indexMap: Map<String, Int>
) : Comparator<HomeAppItem?> {

    override fun compare(
        left: HomeAppItem?,
        right: HomeAppItem?
    ): Int {
        // Ids missing from indexMap compare as Int.MAX_VALUE, so they sort after every indexed
        // app.
        return compareValues(
            indexMap[left!!.id] ?: Int.MAX_VALUE,
            indexMap[right!!.id] ?: Int.MAX_VALUE
        )
    }
}
