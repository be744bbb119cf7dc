/*
 * Finds activities that answer the download action, builds the request intent sent to one of them,
 * and reads fields back from the returned result intent. A caller lists helpers with findHelpers,
 * passes a chosen Helper's componentName to createRequestIntent, and then inspects the result with
 * the four result readers. Those readers accept a null intent and give false or null for it.
 * Labels pass through asHelperLabel, which collapses whitespace and caps the length.
 */
package app.landadex.manager.util

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import java.util.Locale

/**
 * Manager-side client for the APK Downloader intent protocol.
 */
object ApkDownloadHelperContract {
    const val ACTION = "app.landadex.manager.action.DOWNLOAD_ORIGINAL_APK"
    const val PROTOCOL_VERSION = 3

    data class Helper(
        val componentName: ComponentName,
        val label: String
    )

    /**
     * Only activities matching MATCH_DEFAULT_ONLY are returned, so a helper must accept the
     * default category. The list is sorted by its cleaned label, case-insensitively.
     */
    fun findHelpers(context: Context): List<Helper> {
        val intent = Intent(ACTION)
            .addCategory(Intent.CATEGORY_DEFAULT)

        /**
         * API 33 and later use the ResolveInfoFlags overload; older releases use the deprecated
         * int-flag form, whose warning the annotation silences.
         */
        @Suppress("DEPRECATION")
        val resolveInfos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }

        return resolveInfos
            .mapNotNull { info ->
                val activity = info.activityInfo ?: return@mapNotNull null
                Helper(
                    componentName = ComponentName(activity.packageName, activity.name),
                    label = info.loadLabel(context.packageManager).toString().asHelperLabel(
                        fallback = activity.packageName
                    )
                )
            }
            .sortedBy { it.label.lowercase(Locale.ROOT) }
    }

    /**
     * Each argument becomes a named extra. The nullable ones (appColor, versionName,
     * deviceVersionCode, minSdk, fileType) are omitted entirely when null, so the receiver finds
     * them absent rather than set to a default. Setting the explicit component makes only the
     * chosen helper receive the intent.
     */
    fun createRequestIntent(
        component: ComponentName,
        callerPackage: String,
        packageName: String,
        appName: String,
        appColor: Int?,
        versionName: String?,
        versionCodes: LongArray,
        deviceVersionCode: Long?,
        minSdk: Int?,
        compatibleVersionNames: List<String>,
        supportedAbis: Array<String>,
        formFactor: String,
        fileType: String?,
        allowSplitArchive: Boolean,
        stockInstallRequired: Boolean,
        webSearchUrl: String,
        fallbackWebUrl: String
    ): Intent = Intent(ACTION).apply {
        this.component = component
        addCategory(Intent.CATEGORY_DEFAULT)
        putExtra("app.landadex.manager.extra.PROTOCOL_VERSION", PROTOCOL_VERSION)
        putExtra("app.landadex.manager.extra.CALLER_PACKAGE", callerPackage)
        putExtra("app.landadex.manager.extra.PACKAGE_NAME", packageName)
        putExtra("app.landadex.manager.extra.APP_NAME", appName)
        appColor?.let { putExtra("app.landadex.manager.extra.APP_COLOR", it) }
        versionName?.let { putExtra("app.landadex.manager.extra.VERSION_NAME", it) }
        putExtra("app.landadex.manager.extra.VERSION_CODES", versionCodes)
        deviceVersionCode?.let { putExtra("app.landadex.manager.extra.DEVICE_VERSION_CODE", it) }
        minSdk?.let { putExtra("app.landadex.manager.extra.MIN_SDK", it) }
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type.
        putStringArrayListExtra(
            "app.landadex.manager.extra.COMPATIBLE_VERSION_NAMES",
            ArrayList(compatibleVersionNames)
        )
        putExtra("app.landadex.manager.extra.SUPPORTED_ABIS", supportedAbis)
        putExtra("app.landadex.manager.extra.FORM_FACTOR", formFactor)
        fileType?.let { putExtra("app.landadex.manager.extra.FILE_TYPE", it) }
        putExtra("app.landadex.manager.extra.ALLOW_SPLIT_ARCHIVE", allowSplitArchive)
        putExtra("app.landadex.manager.extra.STOCK_INSTALL_REQUIRED", stockInstallRequired)
        putExtra("app.landadex.manager.extra.WEB_SEARCH_URL", webSearchUrl)
        putExtra("app.landadex.manager.extra.FALLBACK_WEB_URL", fallbackWebUrl)
    }

    /**
     * Returns true only when the extra is present and true; a null result or a missing extra gives
     * false.
     */
    fun isInstalledAppResult(result: Intent?): Boolean =
        result?.getBooleanExtra("app.landadex.manager.extra.RESULT_USE_INSTALLED_APP", false) == true

    /**
     * A missing or blank name becomes null.
     */
    fun resultInstalledPackageName(result: Intent?): String? =
        result?.getStringExtra("app.landadex.manager.extra.RESULT_PACKAGE_NAME")?.takeIf { it.isNotBlank() }

    /**
     * Only content-scheme URIs are returned; data with any other scheme yields null.
     */
    fun resultUri(result: Intent?): Uri? =
        result?.data?.takeIf { it.scheme == ContentResolver.SCHEME_CONTENT }

    /**
     * Returns true when the result carries the read-URI grant flag; a null result gives false.
     */
    fun grantsReadAccess(result: Intent?): Boolean =
        result != null && (result.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0

    /**
     * Example: "  My\n\tHelper  " becomes "My Helper", and a whitespace-only label returns the
     * fallback. A 60-character label keeps its first 50 characters, drops trailing spaces, and
     * gains an ellipsis.
     */
    fun String.asHelperLabel(fallback: String): String {
        val normalized = replace(LABEL_WHITESPACE, " ").trim()
        if (normalized.isEmpty()) return fallback
        return if (normalized.length <= 50) normalized else normalized.take(50).trimEnd() + "…"
    }

    val LABEL_WHITESPACE = Regex("""\s+""")
}
