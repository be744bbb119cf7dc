package app.landadex.manager.network.utils

/**
 * The outcome of an API call: the decoded [Success] data, an [Error] for an HTTP error status,
 * or a [Failure] for anything else that went wrong (no connection, a body that does not decode).
 */
sealed interface APIResponse<out T> {
    data class Success<out T>(val data: T) : APIResponse<T>
    data class Error(val error: APIError) : APIResponse<Nothing>
    data class Failure(val error: APIFailure) : APIResponse<Nothing>
}
