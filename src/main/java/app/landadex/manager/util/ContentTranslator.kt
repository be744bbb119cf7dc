package app.landadex.manager.util

import java.util.Locale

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
