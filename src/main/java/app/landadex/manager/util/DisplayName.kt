package app.landadex.manager.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

/**
 * The name the provider of [uri] gives its file, or the last segment of a file path; null when
 * neither is known.
 */
fun displayName(uri: Uri, contentResolver: ContentResolver): String? {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.lastPathSegment
    return runCatching {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index != -1 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    }.getOrNull() ?: uri.lastPathSegment
}
