package app.landadex.manager.ui.model;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Optional integration point for a companion downloader/helper app.
 */
public interface ApkDownloadHelperHost {
    /** Whether a signature check of the helper is available. */
    boolean getHelperSignatureCheckAvailable();

    Intent createApkDownloadHelperIntent(ComponentName callback);

    void onHelperInstalledAppChosen(String packageName);

    void onHelperApkReceived(Uri uri);

    /**
     * Does nothing by default, so implementers override it only when dismissal needs handling.
     */
    default void onHelperDismissed() {
    }
}
