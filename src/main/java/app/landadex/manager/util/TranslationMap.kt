package app.landadex.manager.util

/**
 * Access-ordered cache capped at 8192 entries to avoid memory growing forever.
 */
internal class TranslationMap : LinkedHashMap<String, String>(16, 0.75f, true) {
    /**
     * Evicts the least recently accessed entry once an insert pushes size past 8192.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>): Boolean =
        size > 8192
}
