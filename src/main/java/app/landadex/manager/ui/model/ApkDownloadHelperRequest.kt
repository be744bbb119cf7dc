/*
 * Builds the request a companion helper app gets for an original APK. The signature check depends
 * on the running SDK level and the app's known signatures. The request narrows the sources'
 * compatible targets to the asked version and sends the platform's contract intent with that
 * version's build codes, minimum SDK, form factor and APK format.
 */
package app.landadex.manager.ui.model

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import androidx.compose.ui.graphics.toArgb
import app.landadex.manager.domain.apk.apkSignatureCheckable
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.util.ApkDownloadHelperContract
import app.landadex.patcher.patch.FormFactor

/** Whether the APK a helper brings for an app described by [metadata] can have its signature checked. */
fun helperSignatureCheckAvailable(metadata: BundleAppMetadata?): Boolean =
    apkSignatureCheckable(Build.VERSION.SDK_INT, metadata?.signatures)

/**
 * The request to the helper [component] for the original APK of [packageName] ([appName]) at
 * [versionName] (any when null), one of the [compatibleVersions] the sources offer.
 */
fun createApkDownloadHelperRequest(
    component: ComponentName,
    callerPackage: String,
    packageName: String,
    appName: String,
    versionName: String?,
    compatibleVersions: List<BundledAppTarget>,
    metadata: BundleAppMetadata?,
    stockInstallRequired: Boolean,
    searchUrl: String,
    webSearchUrl: String,
): Intent {
    // Only targets with exactly this version count; with a null versionName, only targets without
    // a version match. With targets 1.0 and 2.0 and "2.0" asked, only the 2.0 target's build codes
    // and first minSdk are sent.
    val requested = compatibleVersions.filter { it.target.version == versionName }
    // Without metadata, no file type is sent and split archives stay allowed.
    val fileType = metadata?.apkFileType
    // Split archives are refused only for a required plain APK. Zero or several form factors fall
    // back to MOBILE.
    return ApkDownloadHelperContract.createRequestIntent(
        component = component,
        callerPackage = callerPackage,
        packageName = packageName,
        appName = appName,
        appColor = metadata?.gradientColors?.firstOrNull()?.toArgb(),
        versionName = versionName,
        versionCodes = requested.flatMap { it.buildCodes.orEmpty() }.distinct().map(Int::toLong).toLongArray(),
        deviceVersionCode = null,
        minSdk = requested.firstNotNullOfOrNull { it.target.minSdk },
        compatibleVersionNames = compatibleVersions.mapNotNull { it.target.version }.distinct(),
        supportedAbis = Build.SUPPORTED_ABIS,
        formFactor = (metadata?.formFactors?.singleOrNull() ?: FormFactor.MOBILE).name.lowercase(),
        fileType = fileType?.let { if (it.isApk()) "apk" else "split" },
        allowSplitArchive = fileType?.let { !(it.isApk() && it.isRequired()) } ?: true,
        stockInstallRequired = stockInstallRequired,
        webSearchUrl = searchUrl,
        fallbackWebUrl = webSearchUrl,
    )
}
