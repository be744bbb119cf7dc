/*
 * Finds the base module's manifest in an APK file and hands it to a caller's block while the
 * archive is open. read opens the ZipFile and tries a manifest at the archive root, then one
 * inside a nested base APK picked by SplitArchive. It throws IOException if neither yields a
 * non-split manifest. The resource table is read lazily through a closure over the same ZipFile,
 * so resources() must be called inside the block, before read returns and closes the archive.
 */
package app.landadex.patcher.apk

import com.reandroid.arsc.chunk.TableBlock
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/**
 * Manifest of an APK's base module, either at the archive root or inside a nested base APK.
 * The resource table is read on demand from the archive while it is still open.
 */
internal class BaseModule private constructor(
    val manifest: AndroidManifestBlock,
    private val readResources: () -> TableBlock?,
) {
    /**
     * Reads the table again on every call, with no caching, and returns null when there is no
     * resource table entry.
     */
    fun resources(): TableBlock? = readResources()

    companion object {
        private const val MANIFEST = "AndroidManifest.xml"

        @Throws(IOException::class)
        fun <T> read(file: File, block: (BaseModule) -> T): T {
            if (!file.isFile) {
                throw FileNotFoundException("APK not found: $file")
            }

            return ZipFile(file).use { zipFile ->
                val base = plain(zipFile) ?: nested(zipFile) ?: throw IOException(
                    "No base APK manifest found in: $file",
                )
                block(base)
            }
        }

        @Throws(IOException::class)
        private fun plain(zipFile: ZipFile): BaseModule? {
            val entry = zipFile.getEntry(MANIFEST) ?: return null
            // A split manifest at the root gives null, so read goes on to try the nested base APK.
            val manifest = zipFile.getInputStream(entry).use { inputStream ->
                AndroidManifestBlock.load(inputStream)
            }?.takeUnless(AndroidManifestBlock::isSplit) ?: return null

            return BaseModule(manifest) {
                zipFile.getEntry(TableBlock.FILE_NAME)?.let { resourceEntry ->
                    zipFile.getInputStream(resourceEntry).use(TableBlock::load)
                }
            }
        }

        @Throws(IOException::class)
        private fun nested(zipFile: ZipFile): BaseModule? {
            val baseEntry: ZipEntry = SplitArchive.baseModule(zipFile) ?: return null
            val manifest = zipFile.getInputStream(baseEntry).use { inputStream ->
                inputStream.nestedEntry(MANIFEST) { stream -> AndroidManifestBlock.load(stream) }
            }?.takeUnless(AndroidManifestBlock::isSplit) ?: return null

            return BaseModule(manifest) {
                zipFile.getInputStream(baseEntry).use { inputStream ->
                    inputStream.nestedEntry(TableBlock.FILE_NAME) { stream -> TableBlock.load(stream) }
                }
            }
        }

        @Throws(IOException::class)
        private fun <T> InputStream.nestedEntry(
            name: String,
            read: (InputStream) -> T,
        ): T? {
            // Scans the nested archive one entry at a time. read receives the stream positioned at
            // the matching entry's data, and null comes back if no entry has that name. The
            // caller's use block closes the underlying stream.
            val nested = ZipInputStream(this)
            while (true) {
                val entry = nested.nextEntry ?: return null
                if (entry.name == name) return read(nested)
            }
        }
    }
}
