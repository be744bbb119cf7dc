package app.landadex.manager.patcher.patch

import androidx.compose.ui.graphics.Color
import app.landadex.patcher.patch.FormFactor

/**
 * What the patch bundles tell about an app they patch.
 *
 * @param packageName The package of the app.
 * @param displayName The name of the app to show, or null if no bundle names it.
 * @param gradientColors The colours of the app's icon, for the background of its card, or null if
 * no bundle declares one.
 * @param signatures The SHA-256 digests of the signing certificates of the original app, or null
 * if no bundle declares them.
 * @param formFactors The form factors the bundles' builds of the app are for.
 * @param apkFileType The kind of file the bundles patch the app from, or null if no bundle says.
 */
data class BundleAppMetadata(
    val packageName: String,
    val displayName: String?,
    val gradientColors: List<Color>?,
    val signatures: Set<String>?,
    val formFactors: Set<FormFactor>,
    val apkFileType: ApkFileType? = null,
)

/**
 * The kind of file an app is patched from: a plain APK or a split archive ([splitArchive]), and
 * whether only that kind will do ([required]).
 */
data class ApkFileType(val splitArchive: Boolean, val required: Boolean) {
    fun isApk() = !splitArchive

    fun isRequired() = required
}

/*
 * Pure helpers for app icon background colors from patch metadata.
 */

/**
 * Sets the alpha byte so the color is always fully opaque, e.g. 0x336699 becomes 0xFF336699.
 * Any alpha bits already in rgb are overwritten with FF.
 */
fun appIconArgbOf(rgb: Int): Int = rgb or 0xFF000000.toInt()

/**
 * Packs the opaque ARGB value into a Compose Color.
 */
fun appIconColorOf(rgb: Int): Color = Color(appIconArgbOf(rgb))

/**
 * Returns null when patches is empty or no patch declares a color for the package.
 */
fun appColorFor(patches: Sequence<PatchInfo>, packageName: String): Color? =
    // First patch that declares an icon color for the package wins.
    patches.firstNotNullOfOrNull { it.appIconColorFor(packageName) }?.let(::appIconColorOf)
