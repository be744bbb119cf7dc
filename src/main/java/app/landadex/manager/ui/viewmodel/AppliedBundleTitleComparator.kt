/*
 * Orders applied bundles by the natural ordering of their titles. Equal titles compare as 0, so a
 * stable sort keeps those bundles in input order.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.screen.home.AppliedPatchBundleUi

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Sorts bundles by title. */
internal class AppliedBundleTitleComparator : Comparator<AppliedPatchBundleUi> {
    override fun compare(o1: AppliedPatchBundleUi, o2: AppliedPatchBundleUi) =
        compareValues(o1.title, o2.title)
}
