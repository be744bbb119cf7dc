package app.landadex.manager.util

import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable

/**
 * Resolved metadata for an app package.
 *
 * @param packageName Application package name.
 * @param displayName Human-readable label.
 * @param version Current version string if available.
 * @param packageInfo Installed package info (if available).
 * @param source Where this metadata came from.
 * @param loadIcon Loader invoked on demand.
 */
data class ResolvedAppData(
    val packageName: String,
    val displayName: String,
    val version: String?,
    val packageInfo: PackageInfo?,
    val source: AppDataSource,
    val loadIcon: () -> Drawable? = { null },
) {
    /**
     * Lazily loaded icon.
     */
    val icon: Drawable? by lazy(loadIcon)
}
