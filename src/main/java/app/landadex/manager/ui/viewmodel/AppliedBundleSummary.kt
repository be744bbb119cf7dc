package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.screen.home.AppliedPatchBundleUi

/**
 * Renders a bundle title as "title (version)" or just "title" when no version
 * is known — used in the bundles-used summary.
 */
internal object AppliedBundleSummary : (AppliedPatchBundleUi) -> CharSequence {
    /**
     * A blank version counts as missing: title "Core" with version "2.0" gives "Core (2.0)", with
     * "   " just "Core".
     */
    override fun invoke(bundle: AppliedPatchBundleUi): CharSequence =
        bundle.version
            ?.takeIf(String::isNotBlank)
            ?.let { "${bundle.title} ($it)" }
            ?: bundle.title
}
