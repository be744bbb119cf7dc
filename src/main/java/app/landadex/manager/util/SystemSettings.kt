package app.landadex.manager.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system's details page for this app. */
fun Context.openAppDetailsSettings() {
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

@JvmName("openAppDetailsSettingsOf")
fun openAppDetailsSettings(context: Context) = context.openAppDetailsSettings()

/** The system page where this app can be given access to all files. */
fun allFilesAccessSettingsIntent(context: Context): Intent =
    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", context.packageName, null))
