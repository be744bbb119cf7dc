package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri
import app.landadex.manager.util.pickedFolder
import app.landadex.manager.util.toFilePath

/**
 * Readable label for [folder]: its absolute file path when one resolves, else the picked
 * folder's name, else [folder] itself.
 */
suspend fun resolveFolderLabel(folder: String, context: Context): String {
    val uri = Uri.parse(folder)
    // Only a result starting with '/' counts as a path; anything else falls back to the picked
    // folder's name.
    uri.toFilePath().takeIf { it.startsWith('/') }?.let { return it }
    val doc = pickedFolder(context, uri)
    return doc?.name ?: folder
}
