package app.landadex.patcher.apk

import java.io.File

/**
 * Shared APK editing helpers.
 */
object ApkEditorUtil {
    /**
     * Returns [file] if it does not exist, otherwise appends `_N` (before the extension for a
     * file) until it finds a path that does not exist, trying at most 999 suffixes. Regular
     * files keep their original name as `base_N.ext`; arbitrary directory names receive the
     * same suffix without interpreting dots.
     */
    fun ensureUniqueFile(file: File): File {
        if (!file.exists()) return file

        val parent = file.parentFile
        val name = file.name
        val prefix: String
        val extension: String
        if (file.isFile) {
            val extensionStart = name.lastIndexOf('.')
            // The check is > 0 rather than >= 0, so a leading-dot name like ".config" is kept
            // whole as the prefix. For example, "app.apk" becomes "app_1.apk".
            if (extensionStart > 0) {
                extension = name.substring(extensionStart)
                prefix = name.substring(0, extensionStart)
            } else {
                extension = ""
                prefix = name
            }
        } else {
            extension = ""
            prefix = name
        }

        var candidate = file
        var counter = 1
        // If all 999 suffixes exist, the last tried path, `_999`, is returned even though it
        // exists.
        while (counter < 1000 && candidate.exists()) {
            val duplicateName = "${prefix}_$counter$extension"
            // A bare relative name has no parent and stays relative.
            candidate = if (parent == null) File(duplicateName)
                        else File(parent, duplicateName)
            counter++
        }

        return candidate
    }
}
