/*
 * Saves a response body to saveLocation by passing a truncating file stream to service.streamTo,
 * and closes the stream when streaming ends or throws.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope

internal class DownloadToFileAction(
    private val saveLocation: File,
    private val service: HttpService,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val onProgress: ((Long, Long?) -> Unit)? = null
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        FileOutputStream(saveLocation, false).use { os ->
            service.streamTo(os, builder, onProgress)
        }
    }

}
