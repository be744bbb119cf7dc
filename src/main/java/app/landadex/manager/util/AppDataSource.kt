package app.landadex.manager.util

/** Where the name, version and icon of an app are read from. */
enum class AppDataSource {
    /** The app installed on the device. */
    INSTALLED,

    /** A saved original (unpatched) APK. */
    ORIGINAL_APK,

    /** A saved patched APK. */
    PATCHED_APK
}
