package app.landadex.manager.ui.viewmodel

import android.graphics.drawable.Drawable
import app.landadex.manager.ui.model.SelectedApp

/**
 * Result of reading an APK.
 */
sealed interface ApkLoadResult {
    /**
     * Icon, label and certificates may each be null; only the app is always present.
     */
    data class Success(
        val app: SelectedApp.Local,
        val icon: Drawable?,
        val label: String?,
        val certificates: Set<String>?
    ) : ApkLoadResult

    // The APK has already been patched.
    data object AlreadyPatched : ApkLoadResult

    data object NotAnApk : ApkLoadResult

    data object Unreadable : ApkLoadResult

    data object IoError : ApkLoadResult
}
