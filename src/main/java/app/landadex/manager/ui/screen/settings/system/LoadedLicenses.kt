/*
 * Pairs the parsed index with a map of text contents, resolving each library's license ids and
 * building its display text.
 */
package app.landadex.manager.ui.screen.settings.system

class LoadedLicenses(
    val index: LicensesIndex,
    private val texts: Map<String, String>,
) {
    /**
     * Ids missing from the index are silently dropped.
     */
    fun licensesOf(library: Library) =
        library.licenses.mapNotNull {
            index.licenses[it]
        }

    /**
     * getValue throws if a text key is absent from texts.
     */
    fun textOf(library: Library): String =
        library.text?.let { texts.getValue(it) }
            ?: buildString {
                listOfNotNull(library.website, library.description)
                    .forEach {
                        append(it)
                        append("\n\n")
                    }

                // Licenses are separated by four newlines; within one, URL and text by two.
                append(licensesOf(library).joinToString("\n\n\n\n") { license ->
                    listOfNotNull(
                        license.url,
                        license.text?.let { texts.getValue(it) },
                    ).joinToString("\n\n")
                })
            }
}
