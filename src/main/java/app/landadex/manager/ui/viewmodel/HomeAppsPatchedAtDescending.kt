/*
 * Orders items by patch time, newest first, by comparing b against a.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.HomeAppItem

private class HomeAppsPatchedAtDescending : Comparator<HomeAppItem> {
    override fun compare(a: HomeAppItem, b: HomeAppItem): Int {
        // A missing installed app or patch time becomes Long.MIN_VALUE, so those items sort last.
        val patchedAtA = a.installedApp?.patchedAt ?: Long.MIN_VALUE
        val patchedAtB = b.installedApp?.patchedAt ?: Long.MIN_VALUE
        return compareValues(patchedAtB, patchedAtA)
    }
}
