package app.landadex.manager.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {
    /**
     * Writes the [contents] of each file into a zip archive at [destination]. Each file
     * is named by [nameFor]; names are made unique within the archive if they repeat.
     * Returns false when there are no existing files, the stream could not be opened
     * or writing failed.
     */
    fun zip(
        context: Context,
        destination: Uri,
        contents: List<File>,
        nameFor: (File) -> String,
    ): Boolean {
        val files = contents.filter(File::exists)
        // This is checked before the destination is opened, so nothing is written when no file
        // exists.
        if (files.isEmpty()) return false

        // Open, read and write failures all become false, and a partly written archive may remain
        // at the destination.
        return runCatching {
            context.contentResolver.openOutputStream(destination)?.use { output ->
                ZipOutputStream(output).use { zip ->
                    val used = mutableSetOf<String>()
                    files.forEach { file ->
                        zip.putNextEntry(ZipEntry(uniqueEntryName(nameFor(file), used)))
                        file.inputStream().use { input -> input.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
            } ?: error("Failed to open export stream")
        }.isSuccess
    }

    fun uniqueEntryName(name: String, used: MutableSet<String>): String {
        val fallback = name.ifBlank { "file-${used.size + 1}" }
        // A dot at index 0 is not treated as an extension, so ".env" repeats as ".env-2".
        val dot = fallback.lastIndexOf('.')
        val base = if (dot > 0) fallback.substring(0, dot) else fallback
        val extension = if (dot > 0) fallback.substring(dot) else ""

        var candidate = fallback
        var number = 2
        // add fails on a taken name, so repeats of "log.txt" become "log.txt", "log-2.txt",
        // "log-3.txt".
        while (!used.add(candidate)) {
            candidate = "$base-$number$extension"
            number++
        }
        return candidate
    }
}
