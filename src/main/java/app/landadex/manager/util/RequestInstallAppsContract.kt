package app.landadex.manager.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens the system page that lets the app [input] (a package name) install other apps. On
 * Android 11 the system stops an app the moment it is given that right, so the app asks for it
 * before a patching run rather than at the install after it.
 */
object RequestInstallAppsContract : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String) =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", input, null))

    // Not launched when the right is there already.
    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? =
        if (context.packageManager.canRequestPackageInstalls()) SynchronousResult(true) else null

    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}
