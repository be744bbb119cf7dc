/*
 * Orders selection apps by display name, ignoring case by comparing lowercased copies.
 */
package app.landadex.manager.ui.viewmodel

object SelectionAppDisplayNameComparator : Comparator<SelectionApp> {
    override fun compare(a: SelectionApp, b: SelectionApp): Int {
        return compareValues(a.displayName.lowercase(), b.displayName.lowercase())
    }
}
