package app.landadex.manager.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Turning free text into safe file names. */
object FilenameUtils {
    /** Characters no common file system allows in a name. */
    private val reserved = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")
    private val whitespace = Regex("\\s+")

    /**
     * [name] with reserved characters removed and runs of whitespace collapsed: kept as one space
     * when [preserveWhitespace], else turned into one underscore. Leading and trailing dots and
     * spaces are dropped, so the result may be empty.
     */
    fun sanitize(name: String, preserveWhitespace: Boolean = false): String =
        name.replace(reserved, "")
            .replace(whitespace, if (preserveWhitespace) " " else "_")
            .trim(' ', '.', '_')

    /** [fileName] with the current date and time put before its extension. */
    fun timestamped(fileName: String, now: Date = Date()): String {
        val stamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(now)
        val dot = fileName.lastIndexOf('.')
        // A dash before the stamp, as the automatic backups name their copies.
        return if (dot <= 0) "$fileName-$stamp" else "${fileName.substring(0, dot)}-$stamp${fileName.substring(dot)}"
    }
}
