package app.landadex.manager.util

import android.app.Application
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Machine-translates the English texts of patches and changelogs into the app's language through
 * a translation service, keeping every translation in a cache file per language.
 */
class ContentTranslator(internal val http: HttpService, private val app: Application) {
    /** The translations into one language: in memory, and in [file]. */
    class Store(val file: File) {
        internal val translations: MutableMap<String, String> = TranslationMap()
        internal var loaded = false

        /** The language these translations are in, as the service names it. */
        val language: String get() = file.nameWithoutExtension
    }

    private val stores = mutableMapOf<String, Store>()

    private fun storeOf(language: String): Store = synchronized(stores) {
        stores.getOrPut(language) { Store(app.cacheDir.resolve("translations/$language.json")) }
    }.also { store ->
        synchronized(store) {
            if (store.loaded) return@also
            store.loaded = true
        }
        store.loadTranslations(this)
    }

    /**
     * The service's code for [locale]'s language; null for English, which the texts are written
     * in, so there is nothing to translate.
     */
    fun languageFor(locale: Locale): String? = when (val language = locale.language) {
        "", "en" -> null
        // Chinese is written in two scripts.
        "zh" -> if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "zh-TW" else "zh-CN"
        "iw" -> "he"
        "in" -> "id"
        else -> language
    }

    fun cached(text: String, language: String): String? {
        val store = storeOf(language)
        return synchronized(store) { store.translations[text] }
    }

    /** [texts] in [language], in their order; throws when the service can't be reached. */
    suspend fun translate(texts: List<String>, language: String): List<String> {
        val store = storeOf(language)
        translationsOf(store, texts.distinct())
        return synchronized(store) { texts.map { store.translations[it] ?: it } }
    }

    /** Asks the service for the [keys] not cached in [store] yet and keeps the answers. */
    internal suspend fun fetch(store: Store, keys: List<String>) {
        val missing = synchronized(store) { keys.filter { it.isNotBlank() && it !in store.translations } }
        if (missing.isEmpty()) return
        val language = store.file.nameWithoutExtension
        for (text in missing) {
            val response = http.requestFromGtx(retryOn429 = true) {
                url(SERVICE_URL)
                parameter("client", "gtx")
                parameter("sl", "en")
                parameter("tl", language)
                parameter("dt", "t")
                parameter("q", text)
            }
            val body = when (response) {
                is APIResponse.Success -> response.data
                is APIResponse.Error -> throw Exception("Translation failed: ${response.error.message}", response.error)
                is APIResponse.Failure -> throw Exception("Translation failed: ${response.error.message}", response.error)
            }
            // The answer is a list whose first item lists the translated pieces of the text.
            val translation = http.json.parseToJsonElement(body).jsonArray[0].jsonArray
                .joinToString("") { (it as JsonArray)[0].jsonPrimitive.content }
            synchronized(store) { store.translations[text] = restoreNameCasing(text, translation) }
        }
        val snapshot = synchronized(store) { store.translations.toMap() }
        withContext(Dispatchers.IO) {
            writeTextAtomically(store.file, http.json.encodeToString(snapshot))
        }
    }

    internal companion object {
        const val SERVICE_URL = "https://translate.googleapis.com/translate_a/single"

        /** How long a change waits before the cache is written, so a burst of answers is saved once. */
        const val SAVE_DELAY = 2_000L
    }
}

/**
 * A word starts with a letter and may contain digits, as in "Web2".
 */
private val WORD = Regex("\\p{L}[\\p{L}\\p{N}]*")

/**
 * Put names in [translation] back into the casing [source] used.
 *
 * Every word of [source] longer than one character that contains an uppercase
 * letter is taken as a name; words of [translation] matching one of them
 * case-insensitively are replaced by the spelling from [source].
 */
internal fun restoreNameCasing(source: String, translation: String): String {
    // Keyed by the lower-case form so that matching ignores case.
    val canonical = WORD.findAll(source)
        .map { it.value }
        .filter { it.length > 1 && it.any(Char::isUpperCase) }
        .associateBy { it.lowercase() }
    if (canonical.isEmpty()) return translation
    // With source "YouTube", the translation word "youtube" becomes "YouTube". For duplicate
    // names, the last spelling in source wins.
    return WORD.replace(translation) { m -> canonical[m.value.lowercase()] ?: m.value }
}
