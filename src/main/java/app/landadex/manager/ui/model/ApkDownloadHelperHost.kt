package app.landadex.manager.ui.model

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

/**
 * Optional integration point for a companion downloader/helper app.
 */
interface ApkDownloadHelperHost {
    /** Whether a signature check of the helper is available. */
    val helperSignatureCheckAvailable: Boolean

    fun createApkDownloadHelperIntent(callback: ComponentName): Intent?

    fun onHelperInstalledAppChosen(packageName: String)

    fun onHelperApkReceived(uri: Uri)

    /**
     * Does nothing by default, so implementers override it only when dismissal needs handling.
     */
    fun onHelperDismissed() {
    }
}
