package app.landadex.manager.network.service

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.OutputStream

/**
 * Streams a successful HTTP response body to [outputStream], checking for TooManyRequests
 * and non-success status codes first.
 *
 * The copy, and with it [onProgress], runs on [Dispatchers.IO].
 * The total size is null when Content-Length is absent.
 */
internal suspend fun HttpService.streamToResponse(
    response: HttpResponse,
    outputStream: OutputStream,
    onProgress: (Long, Long?) -> Unit,
) {
    // Status is checked before the body is touched, so error responses are never copied into
    // outputStream.
    when {
        response.status == HttpStatusCode.TooManyRequests ->
            throw HttpService.TooManyRequestsException(retryAfterMillis(response))

        !response.status.isSuccess() ->
            throw HttpService.HttpException(response.status)
    }
    // This is null when the header is absent or not a number; copyToStream then gets no total.
    val totalBytes = response.headers["Content-Length"]?.toLongOrNull()
    val channel = response.body<ByteReadChannel>()
    // onProgress is called from an IO thread, not the caller's context.
    withContext(Dispatchers.IO) {
        copyToStream(channel, outputStream, totalBytes, onProgress)
    }
}
