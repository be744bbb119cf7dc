/*
 * Puts installed items before uninstalled ones by comparing presence flags in reversed argument
 * order.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

private class HomeAppsInstalledDescending : Comparator<HomeAppItem> {
    override fun compare(a: HomeAppItem, b: HomeAppItem): Int =
        compareValues(b.installedApp != null, a.installedApp != null)
}
