/*
 * Runs the APK copy on the IO dispatcher, then shows a success toast only if the copy returned a
 * byte count.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri
import app.landadex.manager.R
import app.landadex.manager.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExportApkLaunch(context: Context, item: ApkItemData, uri: Uri) {
    // The toast waits for the copy to finish; a null result returns with no message.
    withContext(Dispatchers.IO) {
        ExportApkCopyBlock(item, context, uri)
    } ?: return
    context.toast(context.getString(R.string.save_apk_success))
}
