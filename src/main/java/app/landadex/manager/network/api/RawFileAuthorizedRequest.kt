/*
 * Configures a Ktor request with a Bearer Authorization header built from the token, then sets its
 * target URL.
 */
package app.landadex.manager.network.api

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url

internal class RawFileAuthorizedRequest(private val pat: String, private val url: String) : (HttpRequestBuilder) -> Unit {
    override fun invoke(r: HttpRequestBuilder) {
        r.header("Authorization", "Bearer $pat")
        r.url(url)
    }
}
