/*
 * Keeps one shared People value in a state flow, filling it first from a local cache file and then
 * from the network when that file is stale. refresh is the public entry point: under a mutex it
 * loads memory from readCache, checks the cache file's age against the TTL, and may call fetch.
 * fetch decodes the body, publishes it and rewrites the cache file. A failed request or decode
 * leaves both the current value and the file as they were.
 */
package app.landadex.manager.domain.repository

import android.util.Log
import app.landadex.manager.data.platform.Filesystem
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Handles fetching, caching, and reading contributors/supporters from the API.
 * Data is also stored in a local cache file and read back when nothing is in memory.
 */
class PeopleRepository(
    private val http: HttpClient,
    private val fs: Filesystem,
    private val json: Json
) {
    private companion object {
        const val PEOPLE_ENDPOINT = "https://api.people-directory.example/v2/people"
        /**
         * One hour in milliseconds; refresh fetches once the cache file is at least this old.
         */
        const val PEOPLE_TTL_MS = 3_600_000L
    }

    @Serializable
    data class People(
        val contributors: List<Person> = emptyList(),
        @SerialName("contributors_6_months") val contributors6Months: List<Person> = emptyList(),
        @SerialName("contributors_3_months") val contributors3Months: List<Person> = emptyList(),
        val supporters: List<Person> = emptyList(),
        @SerialName("supporters_total") val supportersTotal: Int = 0
    )

    @Serializable
    data class Person(
        val name: String,
        val url: String,
        val avatar: String? = null,
        val mega: Boolean = false
    )

    /**
     * Null until a cache read or fetch decodes successfully; observers only ever see whole decoded
     * values.
     */
    private val _people = MutableStateFlow<People?>(null)
    val people = _people.asStateFlow()

    /**
     * Serializes refresh calls so two callers cannot read the cache and fetch at the same time.
     */
    private val refreshMutex = Mutex()

    private suspend fun fetch() {
        val body = try {
            http.get(PEOPLE_ENDPOINT).let { response ->
                if (!response.status.isSuccess()) {
                    Log.w("Landadex Manager", "Failed to fetch people: ${response.status}")
                    return
                }
                response.bodyAsText()
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not logged and swallowed like a network
            // failure.
            throw e
        } catch (e: Exception) {
            Log.w("Landadex Manager", "Failed to fetch people", e)
            return
        }

        /**
         * A body that fails to decode is neither published nor cached, so the file keeps its old
         * timestamp and the next refresh tries again.
         */
        val parsed = decode(body) ?: return
        _people.value = parsed

        /**
         * Written after publishing, so a failed write still leaves fresh data in memory; the
         * file's timestamp then stays old and the next refresh fetches again.
         */
        runCatching {
            fs.peopleCacheFile.writeText(body)
        }.onFailure { Log.w("Landadex Manager", "Failed to cache people", it) }
    }

    /**
     * Ensures in-memory data is loaded and refreshes from the server when the
     * cache is older than [PEOPLE_TTL_MS].
     *
     * @return true if [people] is non-null after the operation. If a network
     *   refresh fails, in-memory data from a previous refresh may still be used.
     */
    suspend fun refresh(): Boolean = refreshMutex.withLock {
        withContext(Dispatchers.IO) {
            if (_people.value == null) {
                _people.value = readCache()
            }

            // Age comes from the file, not from memory. Example: a file written 30 minutes ago
            // gives about 1,800,000 ms, which is below 3,600,000, so no fetch happens.
            val cacheAge = System.currentTimeMillis() - fs.peopleCacheFile.lastModified()
            if (cacheAge >= PEOPLE_TTL_MS) {
                fetch()
            }

            // Still true after a failed fetch if the cache or an earlier refresh supplied data.
            _people.value != null
        }
    }

    private fun readCache(): People? {
        if (!fs.peopleCacheFile.exists()) return null
        val cached = runCatching { fs.peopleCacheFile.readText() }.getOrNull() ?: return null
        return decode(cached)
    }

    /**
     * Returns null instead of throwing, so both callers treat bad JSON as missing data.
     */
    private fun decode(body: String): People? = try {
        json.decodeFromString<People>(body)
    } catch (e: Exception) {
        Log.w("Landadex Manager", "Failed to decode people", e)
        null
    }
}
