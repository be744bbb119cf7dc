package app.landadex.manager.domain.apk

/**
 * Metadata for one installed APK.
 *
 * [apkPath] identifies the artifact whose metadata backs all installed-version fields.
 */
data class InstalledApkInfo(
    /** Selected artifact's declared versionName. */
    val version: String,
    /** Selected artifact's declared versionCode. */
    val versionCode: Long? = null,
    /** Selected APK path. */
    val apkPath: String,
    /** Split paths used with the selected artifact. */
    val splitPaths: List<String> = emptyList(),
    /** True when the patch state of the APK is unknown. */
    val patchStateUnknown: Boolean = false,
)
