/*
 * Parses the store's file as a JSON map of strings and merges its entries into the store's
 * in-memory translations.
 */
package app.landadex.manager.util

import app.landadex.manager.util.ContentTranslator.Store
import kotlin.io.readText

/**
 * Loads cached translations into the in-memory cache.
 */
internal fun Store.loadTranslations(translator: ContentTranslator) {
    // A missing, unreadable or malformed file returns early, leaving the cache unchanged.
    val parsed = runCatching {
        translator.http.json.decodeFromString<Map<String, String>>(file.readText())
    }.getOrNull() ?: return

    synchronized(this) {
        translations.putAll(parsed)
    }
}
