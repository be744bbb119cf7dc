/*
 * Hands an APK file, as a content Uri, to an app that handles the package-archive type.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import java.io.File

suspend fun viewApk(context: Context, file: File) {
    val uri = apkUri(context, file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        // The receiving app needs this grant to read the provider Uri.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Required when the context is not an Activity, since such contexts cannot start an
        // activity without a new task.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No app can open the APK.
    }
}
