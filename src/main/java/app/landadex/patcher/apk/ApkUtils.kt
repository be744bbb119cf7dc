package app.landadex.patcher.apk

/**
 * Names of APK entries.
 */
object ApkUtils {
    /** `classes.dex`, `classes2.dex`, … */
    val dexEntryName = Regex("classes\\d*\\.dex")
}
