/*
 * Shares APK files through the system chooser. It builds content URIs with InstallerFileProvider
 * on the IO dispatcher, using nameOf for each display name, and picks a single- or multi-send
 * intent by count.
 */
package app.landadex.manager.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.landadex.manager.domain.installer.InstallerFileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Launch failures are ignored. */
suspend fun Context.shareApks(apks: List<File>, nameOf: (File) -> String) {
    // Files that no longer exist are skipped silently; if none remain, no chooser is shown.
    val files = apks.filter(File::exists)
    if (files.isEmpty()) return

    val uris = withContext(Dispatchers.IO) {
        files.map { InstallerFileProvider.getUriForFile(this@shareApks, it, nameOf(it)) }
    }
    // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE with a
    // list. The read grant flag added below lets the chosen target open the URIs.
    val intent = if (uris.size == 1) {
        Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uris.first())
        }
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "application/vnd.android.package-archive"
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
    }.apply { addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }

    try {
        startActivity(Intent.createChooser(intent, null))
    } catch (_: ActivityNotFoundException) {
        // No share targets on the device.
    }
}
