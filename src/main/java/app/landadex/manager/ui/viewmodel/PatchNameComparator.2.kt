package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchInfo

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Sorts the per-bundle patch list alphabetically by patch name. */
internal class PatchNameComparator : Comparator<PatchInfo> {
    /**
     * compareValues puts a null name first and otherwise uses the names' natural ordering.
     */
    override fun compare(o1: PatchInfo, o2: PatchInfo) =
        compareValues(o1.name, o2.name)
}
