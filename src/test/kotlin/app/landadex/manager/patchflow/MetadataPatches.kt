package app.landadex.manager.patchflow

import app.landadex.patcher.patch.ApkFileType
import app.landadex.patcher.patch.Package
import app.landadex.patcher.patch.bytecodePatch
import app.landadex.testdata.SampleData

/** The certificate digest the patch below says the sample app is signed with (no real one). */
const val DECLARED_SIGNATURE = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef"

/** A patch for the sample app that needs one plain APK signed with [DECLARED_SIGNATURE]. */
val plainSignedApkPatch = bytecodePatch(name = "Plain signed APK patch") {
    compatibleWith(
        Package(SampleData.PACKAGE_NAME, signatures = setOf(DECLARED_SIGNATURE), apkFileType = ApkFileType.APK),
    )
    execute { }
}
