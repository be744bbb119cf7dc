/*
 * Orders items by display name using the given string comparator; a null item fails with
 * NullPointerException.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

internal class HomeAppsSortedByDisplayNameComparator(private val comparator: Comparator<String>) : Comparator<HomeAppItem?> {
    override fun compare(a: HomeAppItem?, b: HomeAppItem?) =
        comparator.compare(a!!.displayName, b!!.displayName)
}
