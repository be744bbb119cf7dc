/*
 * Waits SAVE_DELAY, then copies the store's translations under its lock and writes them as JSON
 * through writeTextAtomically. A write failure is logged, not thrown.
 */
package app.landadex.manager.util

import android.util.Log
import app.landadex.manager.util.ContentTranslator.Store
import kotlinx.coroutines.delay

/**
 * Waits [ContentTranslator.SAVE_DELAY], then writes a snapshot of the cache to disk.
 */
private suspend fun Store.scheduleSave(translator: ContentTranslator) {
    delay(ContentTranslator.SAVE_DELAY)

    // Copying under the same lock used by loading keeps concurrent updates out of the map during
    // encoding.
    val snapshot = synchronized(this) { translations.toMap() }
    runCatching {
        writeTextAtomically(file, translator.http.json.encodeToString(snapshot))
    }.onFailure { error ->
        Log.w("Landadex Manager", "Failed to save translations into $language", error)
    }
}
