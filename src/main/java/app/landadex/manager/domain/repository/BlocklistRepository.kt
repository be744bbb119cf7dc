package app.landadex.manager.domain.repository

import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.SourceUrl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable

/** The patch sources the project has blocked, from the list its API publishes. */
class BlocklistRepository(private val api: LandadexAPI) {
    /**
     * A blocked source: its link or its repository key (`<host key>=owner/repo`), and why it is
     * blocked.
     */
    @Serializable
    data class BlockedEntry(val source: String, val reason: String? = null)

    private val _entries = MutableStateFlow<List<BlockedEntry>>(emptyList())
    val entries: StateFlow<List<BlockedEntry>> = _entries.asStateFlow()

    /** Fetches the list again; the last one fetched stays when it can't be. */
    suspend fun refresh() {
        try {
            (api.rawFileRequest<List<BlockedEntry>>(BLOCKLIST_URL) as? APIResponse.Success)?.let { _entries.value = it.data }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    /** The entry blocking the source at [endpoint]: the same link, or a link into the same repository. */
    fun entryFor(endpoint: String): BlockedEntry? {
        val key = SourceUrl.parse(endpoint)?.repositoryKey
        return _entries.value.firstOrNull { entry ->
            entry.source == endpoint ||
                key != null && (entry.source == key || SourceUrl.parse(entry.source)?.repositoryKey == key)
        }
    }

    private companion object {
        const val BLOCKLIST_URL = "${LandadexAPI.API_URL}/v1/blocklist"
    }
}
