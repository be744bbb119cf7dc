package app.landadex.manager.patchflow

import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/*
 * Patches of two small test bundles that PatchFlowTest packs (by the class-name prefix of each
 * file): this one's patch supports only version 2.0 of the sample app.
 */

/** A patch for version 2.0 of the sample app only. */
val newerVersionPatch = bytecodePatch(name = "Newer version patch") {
    compatibleWith(Package(SampleData.PACKAGE_NAME, listOf(AppTarget("2.0"))))
    execute { }
}
