package app.landadex.manager.ui.model

import android.content.pm.PackageInfo
import androidx.compose.ui.graphics.Color
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.patcher.patch.FormFactor
import java.io.File

/**
 * One card of the Apps page: an app the patch sources offer patches for, or a patched app the
 * manager tracks, with what its card shows.
 *
 * @param id The card's key: the package name, or for a clone its tracking key.
 * @param packageName The package the patches are for.
 * @param packageInfo The installed package, when it is installed.
 * @param installedApp The manager's record of the patched app, when there is one.
 * @param version The version shown under a patched app's name; empty when none.
 * @param nameSuffix Text shown after the name, e.g. the package of a clone.
 * @param savedApkFile The saved patched APK, when one is kept.
 * @param isPinnedByDefault Whether the app comes first in the list before the user orders it.
 * @param sourceUids The sources offering patches for the app, in the sources' order.
 */
data class HomeAppItem(
    val id: String,
    val packageName: String,
    val displayName: String,
    val packageInfo: PackageInfo?,
    val installedApp: InstalledApp?,
    val status: HomeAppStatus,
    val version: String,
    val gradientColors: List<Color>,
    val nameSuffix: String? = null,
    val isClone: Boolean = false,
    val formFactors: Set<FormFactor> = emptySet(),
    val installedFormFactor: FormFactor? = null,
    val savedApkFile: File? = null,
    val isPinnedByDefault: Boolean = false,
    val sourceUids: List<Int> = emptyList(),
) {
    /** Whether the card offers a rebuild. */
    val hasUpdate: Boolean get() = status.offersRebuild
}
