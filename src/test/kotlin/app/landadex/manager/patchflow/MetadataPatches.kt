package app.landadex.manager.patchflow

import app.landadex.patcher.patch.ApkFileType
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/** A patch for the sample app that needs one plain APK. */
val plainApkPatch = bytecodePatch(name = "Plain signed APK patch") {
    compatibleWith(
        Package(SampleData.PACKAGE_NAME, apkFileType = ApkFileType.APK),
    )
    execute { }
}
