package app.landadex.manager.domain.batch

import java.io.File

/** The APK a batch item will be patched from. */
sealed interface BatchApkSource {
    /**
     * Compared against the bundled target version to decide auto-download; a null versionCode
     * skips the same-version code check.
     */
    val version: String
    val versionCode: Long?

    data class Installed(
        val apkPath: String,
        val splitPaths: List<String>,
        override val version: String,
        override val versionCode: Long?,
    ) : BatchApkSource {
        // An empty splitPaths list means a single APK at apkPath.
        val isSplit: Boolean get() = splitPaths.isNotEmpty()
    }

    /** A file the user picked. */
    data class UserFile(
        val file: File,
        override val version: String,
        override val versionCode: Long?,
    ) : BatchApkSource

    /** A saved original APK. */
    data class SavedOriginal(
        val file: File,
        override val version: String,
        override val versionCode: Long?,
    ) : BatchApkSource
}
