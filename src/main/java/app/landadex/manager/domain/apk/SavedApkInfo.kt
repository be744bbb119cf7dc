package app.landadex.manager.domain.apk

/**
 * Metadata for a saved APK file in storage.
 * @property fileName File name.
 * @property filePath Full file path.
 * @property version Version name.
 * @property versionCode Android version code, if available.
 */
data class SavedApkInfo(
    val fileName: String,
    val filePath: String,
    val version: String,
    val versionCode: Long?
)
