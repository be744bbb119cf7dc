package app.landadex.manager.patchflow

import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/** A patch for version 1.5 of the second app only, whose original is signed with [DECLARED_SIGNATURE]. */
val secondAppVersionPatch = bytecodePatch(name = "Second app 1.5 patch") {
    compatibleWith(Package(SampleData.SECOND_PACKAGE_NAME, listOf(AppTarget("1.5")), signatures = setOf(DECLARED_SIGNATURE)))
    execute { }
}
