/*
 * Offers an APK file to other apps through a share chooser, passing it as a content Uri.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import java.io.File

suspend fun shareApk(context: Context, file: File) {
    val uri = apkUri(context, file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "application/vnd.android.package-archive"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content Uri without needing its own file access.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    try {
        // A null chooser title leaves the default title.
        context.startActivity(Intent.createChooser(intent, null))
    } catch (e: ActivityNotFoundException) {
        // No app can receive the shared APK.
    }
}
