package app.landadex.manager.util

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.documentfile.provider.DocumentFile

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Renames this directory to a uniquely named trash directory beside it and recreates it empty,
 * then deletes the trash and any leftover trash directories in the background.
 */
fun File.purgeDirectoryAsync(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
): Job {
    val trash = if (exists()) {
        // The random suffix keeps two purges in the same millisecond from picking the same trash
        // name.
        val unique = "${name}_trash_${System.currentTimeMillis()}_${
            UUID.randomUUID().toString().take(8)
        }"
        // Renaming empties the directory at once. If the rename fails, it is deleted in place so
        // the caller still gets an empty directory.
        File(parentFile, unique).takeIf { renameTo(it) } ?: run {
            deleteRecursively()
            null
        }
    } else null
    mkdirs()
    return scope.launch(dispatcher) {
        trash?.runCatching { deleteRecursively() }
        // Also removes trash left by earlier purges whose background deletion never finished.
        parentFile?.runCatching {
            val prefix = "${this@purgeDirectoryAsync.name}_trash_"
            listFiles { file ->
                file.isDirectory && file.name.startsWith(prefix)
            }?.forEach { it.deleteRecursively() }
        }
    }
}

/**
 * Recursively sums regular file sizes under this directory.
 */
fun File.totalBytes(): Long =
    if (!exists()) 0
    else walkBottomUp().filter { it.isFile }.sumOf { it.length() }

/**
 * Recursively removes only the children of this directory, leaving the root directory itself.
 */
fun File.wipeContents() {
    if (!exists()) return
    listFiles()?.forEach { it.deleteRecursively() }
}

/**
 * Deletes direct-child files that were not last modified within [maxAgeMs].
 */
fun File.deleteFilesUnusedFor(maxAgeMs: Long) {
    // Files modified exactly at the cutoff are kept. With maxAgeMs of one day, a file last
    // modified 25 hours ago is deleted.
    val oldestKeptModifiedAt = System.currentTimeMillis() - maxAgeMs
    listFiles()
        ?.filter { it.isFile && it.lastModified() < oldestKeptModifiedAt }
        ?.forEach { staleFile ->
            if (!staleFile.delete()) Log.w("Landadex Manager", "Could not delete the unused cache file $staleFile")
        }
}

/**
 * Writes a sibling temporary file before renaming it over [destination].
 */
fun writeAtomically(
    destination: File,
    write: (OutputStream) -> Unit,
) {
    destination.parentFile?.mkdirs()
    // A sibling stays in the same directory, and the destination is only replaced once writing has
    // finished.
    val partialFile = destination.resolveSibling("${destination.name}.partial")
    try {
        partialFile.outputStream().use(write)
        if (!partialFile.renameTo(destination)) throw IOException("Could not replace $destination")
    } catch (error: Exception) {
        partialFile.delete()
        throw error
    }
}

fun writeTextAtomically(destination: File, text: String) =
    writeAtomically(destination) { output -> output.write(text.toByteArray(Charsets.UTF_8)) }

/**
 * Wraps a picked folder URI, either a file path or a document tree URI, as a [DocumentFile].
 */
fun pickedFolder(context: Context, uri: Uri): DocumentFile? =
    if (uri.scheme == "file") DocumentFile.fromFile(File(uri.path ?: return null))
    else DocumentFile.fromTreeUri(context, uri)

/**
 * Finds a child by name or creates it with the requested MIME type.
 */
fun DocumentFile.getOrCreateFile(mimeType: String, fileName: String): DocumentFile? =
    findFile(fileName)
        ?: if (uri.scheme == "file")
            /**
             * Returns null if a file of that name already exists when createNewFile runs.
             */
            File(uri.path ?: return null, fileName).takeIf { it.createNewFile() }?.let(DocumentFile::fromFile)
        else createFile(mimeType, fileName)
