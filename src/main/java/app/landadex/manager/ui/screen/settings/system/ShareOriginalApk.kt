/*
 * Shares an APK file through the system chooser: a content URI is obtained from the installer's
 * file provider off the main thread, then placed in a send intent with the APK MIME type.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.landadex.manager.domain.installer.InstallerFileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun shareOriginalApk(
    context: Context,
    file: File
) {
    // Resolving the URI runs on the IO dispatcher; the intent is built and started after returning
    // to the caller's context.
    val uri = withContext(Dispatchers.IO) {
        InstallerFileProvider.getUriForFile(context, file)
    }

    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "application/vnd.android.package-archive"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the app chosen to receive the intent read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // If no activity can handle the chooser, the exception is caught and nothing happens.
    try {
        context.startActivity(Intent.createChooser(intent, null))
    } catch (_: ActivityNotFoundException) {
    }
}
