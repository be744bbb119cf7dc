/*
 * Points a Ktor request builder at a fixed URL and leaves everything else as it was.
 */
package app.landadex.manager.network.api

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url

internal class RawPatchesBundleRequestUrl(private val url: String) : (HttpRequestBuilder) -> Unit {
    override fun invoke(r: HttpRequestBuilder) {
        r.url(url)
    }
}
