package app.landadex.patcher

import java.io.InputStream

/**
 * What patching produced: the dex files to write into the patched APK.
 *
 * @param dexFiles The dex files that changed or were added.
 */
class PatcherResult(
    val dexFiles: List<PatchedDexFile>,
) {
    /**
     * A dex file of the patched APK.
     *
     * @param name The entry name in the APK, e.g. `classes2.dex`.
     * @param stream The contents; the reader closes it.
     */
    class PatchedDexFile(
        val name: String,
        val stream: InputStream,
    )
}
