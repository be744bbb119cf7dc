/*
 * Copies an item's APK file into the target Uri and returns the bytes written, or null if the file
 * is missing or no stream opens.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri

import java.io.FileInputStream

suspend fun copyApkToUri(
    item: ApkItemData,
    context: Context,
    targetUri: Uri
): Long? {
    val source = item.file ?: return null

    val out = context.contentResolver.openOutputStream(targetUri)
        ?: return null

    return out.use { output ->
        FileInputStream(source).use { input ->
            input.copyTo(output)
        }
    }
}
