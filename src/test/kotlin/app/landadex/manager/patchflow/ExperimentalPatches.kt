package app.landadex.manager.patchflow

import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/** A test bundle's patch (PatchFlowTest packs it) that only tries version 1.0 of the sample app. */
val experimentalVersionPatch = bytecodePatch(name = "Experimental version patch") {
    compatibleWith(Package(SampleData.PACKAGE_NAME, listOf(AppTarget("1.0", isExperimental = true))))
    execute { }
}
