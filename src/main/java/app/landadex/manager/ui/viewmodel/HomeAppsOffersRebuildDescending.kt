/*
 * Puts items whose status offers a rebuild first; swapping arguments reverses the
 * false-before-true Boolean order.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

private class HomeAppsOffersRebuildDescending : Comparator<HomeAppItem> {
    override fun compare(a: HomeAppItem, b: HomeAppItem): Int =
        compareValues(b.status.offersRebuild, a.status.offersRebuild)
}
