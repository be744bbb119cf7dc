package app.landadex.manager.patcher.split

import app.landadex.patcher.apk.SplitArchive
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Looks into split archives (`.apks`, `.apkm`, `.xapk`) through their base module.
 */
object SplitApkInspector {
    /**
     * Runs [block] with the APK that stands for [file]: the file itself if it is an APK, or its
     * base module extracted into [tempDir] if it is a split archive. The extracted module is
     * deleted afterwards.
     *
     * @throws IOException if the archive holds no base module.
     */
    inline fun <T> withRepresentativeApk(file: File, tempDir: File, block: (File) -> T): T {
        if (!SplitArchive.isSplitArchive(file)) return block(file)

        val base = extractBaseModule(file, tempDir)
        try {
            return block(base)
        } finally {
            base.delete()
        }
    }

    /** The base module of the split archive [file], extracted into [tempDir]. */
    fun extractBaseModule(file: File, tempDir: File): File = ZipFile(file).use { zip ->
        val entry = SplitArchive.baseModule(zip) ?: throw IOException("No base APK in ${file.name}")
        tempDir.mkdirs()
        val base = File.createTempFile("base-", ".apk", tempDir)
        try {
            zip.getInputStream(entry).use { input -> base.outputStream().use(input::copyTo) }
        } catch (error: Exception) {
            base.delete()
            throw error
        }
        base
    }
}
