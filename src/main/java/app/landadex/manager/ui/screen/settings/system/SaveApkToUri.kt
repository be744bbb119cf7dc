/*
 * Saves an APK item to the target Uri off the main thread, then confirms with a toast.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri

import app.landadex.manager.R
import app.landadex.manager.util.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveApkToUri(context: Context, item: ApkItemData, targetUri: Uri) {
    // A null copy result, from no file or no stream, returns early without any toast.
    withContext(Dispatchers.IO) {
        copyApkToUri(item, context, targetUri)
    } ?: return

    context.toast(context.getString(R.string.save_apk_success))
}
