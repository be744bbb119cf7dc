/*
 * Parses the text body of a successful API response into changelog data.
 */
package app.landadex.manager.network.api

import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.ChangelogParser

internal class ChangelogParseTask(private val response: APIResponse<*>, private val stopAfterFirstStable: Boolean) {
    /**
     * The casts throw if the response is not a Success or its data is not a String.
     */
    fun run() = ChangelogParser.parse((response as APIResponse.Success<*>).data as String, stopAfterFirstStable)
}
