/*
 * Copies an item's local file into the document at a content URI and returns the number of bytes
 * copied, or null.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import kotlin.io.copyTo
import kotlin.io.use

internal fun ExportApkCopyBlock(item: ApkItemData, context: Context, uri: Uri): Long? {
    // An item with no local file returns null before the URI is opened.
    val localFile = item.file ?: return null
    val outputStream = context.contentResolver.openOutputStream(uri) ?: return null
    // use closes both streams, even when the copy throws.
    return outputStream.use { output ->
        FileInputStream(localFile).use { input -> input.copyTo(output) }
    }
}
