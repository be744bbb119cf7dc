package app.landadex.manager.util

import android.content.ContentResolver
import android.net.Uri
import java.io.File

/**
 * Copies the content [uri] points at into a new file named after [prefix] in [dir]. Returns null
 * when [uri] gives no content; a failed copy throws and leaves no file behind.
 */
fun copyApkInto(uri: Uri, dir: File, prefix: String, contentResolver: ContentResolver): File? {
    val input = contentResolver.openInputStream(uri) ?: return null
    dir.mkdirs()
    val file = try {
        File.createTempFile(prefix, ".apk", dir)
    } catch (error: Exception) {
        input.close()
        throw error
    }
    try {
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    } catch (error: Exception) {
        file.delete()
        throw error
    }
    return file
}
