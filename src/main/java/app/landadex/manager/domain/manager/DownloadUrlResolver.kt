package app.landadex.manager.domain.manager

import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.PatchSourceHeaders
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.service.HttpService
import io.ktor.client.request.header
import java.net.URLEncoder

/**
 * Where to download the original APK of an app: the project's download search (which redirects
 * to a download page for the package and version) or a web search.
 */
class DownloadUrlResolver(private val http: HttpService) {
    /** The project's download search for [packageName] at [version] (any when null), for the build of [target]. */
    fun apiSearchUrl(packageName: String, version: String?, target: BundledAppTarget?): String = buildString {
        append(LandadexAPI.API_URL).append("/v1/download?package=").append(encode(packageName))
        version?.let { append("&version=").append(encode(it)) }
        target?.buildCodes?.sorted()?.forEach { append("&versionCode=").append(it) }
    }

    /** A web search for the APK of [packageName] at [version]. */
    fun webSearchUrl(packageName: String, version: String?): String =
        "https://www.google.com/search?q=" + encode(listOfNotNull(packageName, version, "apk").joinToString(" "))

    /**
     * The download page the search for [packageName] at [version] leads to, telling the search
     * which patch sources ([headers]) the download is for; the search itself when it leads
     * nowhere.
     */
    suspend fun resolveRedirect(
        packageName: String,
        version: String?,
        target: BundledAppTarget?,
        headers: PatchSourceHeaders? = null,
    ): String {
        val url = apiSearchUrl(packageName, version, target)
        return http.resolveRedirect(url) {
            headers?.let {
                header(PATCH_SOURCES_HEADER, it.sources)
                header(PATCH_VERSIONS_HEADER, it.versions)
            }
        } ?: url
    }

    /** The download page for [packageName] at [version], as [resolveRedirect] finds it. */
    suspend fun resolve(
        packageName: String,
        version: String,
        headers: PatchSourceHeaders,
        apkTarget: BundledAppTarget?,
    ): String = resolveRedirect(packageName, version, apkTarget, headers)

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private companion object {
        const val PATCH_SOURCES_HEADER = "X-Patch-Sources"
        const val PATCH_VERSIONS_HEADER = "X-Patch-Versions"
    }
}
