package app.landadex.manager.ui.screen.settings.system

import android.content.pm.PackageInfo
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import java.io.File

/** Which saved APKs [ApkManagementPage] manages. */
enum class ApkManagementType {
    PATCHED,
    ORIGINAL
}

/**
 * One saved APK as the management page shows it. [file] is null when it is gone from disk;
 * [installType] is null for an app never installed.
 */
data class ApkItemData(
    val packageName: String,
    val displayName: String,
    val exportFileName: String,
    val version: String,
    val fileSize: Long,
    val file: File?,
    val installType: InstallType? = null,
    val isInstalledOnDevice: Boolean = false,
    val abis: List<String> = emptyList(),
    val packageInfo: PackageInfo? = null,
    val originalPackageName: String = packageName,
)

/** The orders the saved APKs can be listed in. */
enum class ApkSortMode(val labelRes: Int, val comparator: Comparator<ApkItemData>) {
    NAME(R.string.sort_name, compareBy(String.CASE_INSENSITIVE_ORDER) { it.displayName }),
    SIZE_DESCENDING(R.string.sort_size_largest, compareByDescending { it.fileSize }),
    SIZE_ASCENDING(R.string.sort_size_smallest, compareBy { it.fileSize })
}

/** What the page's header and empty state show. */
data class ApkListMeta(
    val title: String,
    val icon: ImageVector,
    val accentColor: Color,
    val count: Int,
    val totalSize: Long,
    val isLoading: Boolean,
    val isExporting: Boolean,
    val isEmpty: Boolean,
    val emptyMessage: String,
    val deleteAllTitle: String?,
    val zipExportFileName: String,
)
