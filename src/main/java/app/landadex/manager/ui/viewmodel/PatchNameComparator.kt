/*
 * Sorts via compareValues, so a null name would sort before any non-null name.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchInfo

/**
 * Compares [PatchInfo] objects by name.
 */
internal class PatchNameComparator : Comparator<PatchInfo> {
    override fun compare(
        a: PatchInfo,
        b: PatchInfo
    ) = compareValues(a.name, b.name)
}
