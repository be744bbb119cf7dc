package app.landadex.manager.util

import app.landadex.manager.util.ContentTranslator.Store

/**
 * Fetches translations for the [keys] that are not yet cached in [store].
 */
suspend fun ContentTranslator.translationsOf(store: Store, keys: List<String>) = fetch(store, keys)
