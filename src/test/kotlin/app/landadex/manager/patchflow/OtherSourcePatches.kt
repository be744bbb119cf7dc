package app.landadex.manager.patchflow

import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/** A default patch of a second source for every version of the sample app. */
val otherSourcePatch = bytecodePatch(name = "Other source patch") {
    compatibleWith(Package(SampleData.PACKAGE_NAME))
    execute { }
}
