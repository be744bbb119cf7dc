package app.landadex.manager.util

import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract

/**
 * The file-system path a storage document or folder [Uri] stands for, when it can be told:
 * "primary:" documents map into the shared storage, "file" URIs are their path; anything else
 * gives the URI's path as it is (not starting with "/" when no file path is known).
 */
fun Uri.toFilePath(): String {
    if (scheme == "file") return path.orEmpty()
    val documentId = runCatching {
        if (DocumentsContract.isTreeUri(this)) DocumentsContract.getTreeDocumentId(this)
        else DocumentsContract.getDocumentId(this)
    }.getOrNull() ?: return path.orEmpty()
    val volume = documentId.substringBefore(':')
    val relative = documentId.substringAfter(':', "")
    val root = when (volume) {
        "primary" -> Environment.getExternalStorageDirectory().path
        "raw" -> return relative
        else -> "/storage/$volume"
    }
    return if (relative.isEmpty()) root else "$root/$relative"
}
