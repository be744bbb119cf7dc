package app.landadex.patcher.dex

/**
 * How the dex files of the patched APK are written, as the patcher settings choose it.
 */
enum class BytecodeMode {
    FULL,
    STRIP_FAST,
}
