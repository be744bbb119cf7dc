package app.landadex.manager.domain.installer

import app.landadex.patcher.apk.SplitArchive

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacks the archive modules of [stockApp] into [extractDir] and returns the
 * extracted files.
 */
fun extractStockModules(extractDir: File, stockApp: File): List<File> {
    // A re-extraction must not inherit a previous stock's leftovers.
    extractDir.deleteRecursively()
    extractDir.mkdirs()

    // Canonical paths resolve `..` and symlinks, so an entry name escaping extractDir fails this
    // prefix check and aborts the extraction.
    val baseDir = extractDir.canonicalFile
    // All extraction finishes before the zip is closed.
    ZipFile(stockApp).use { zip ->
        return SplitArchive.modules(zip)
            .map { entry ->
                extractDir.resolve(entry.name).also { out ->
                    if (!out.canonicalFile.startsWith(baseDir)) {
                        throw IOException("Archive entry outside of extract directory: ${entry.name}")
                    }
                    zip.getInputStream(entry).use { input -> FileOutputStream(out).use { input.copyTo(it) } }
                }
            }
            .toList()
    }
}
