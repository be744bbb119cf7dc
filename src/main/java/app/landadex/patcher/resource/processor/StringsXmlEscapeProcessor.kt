package app.landadex.patcher.resource.processor

import java.io.File

/**
 * Escapes string resources the way aapt reads them: backslashes, quotes and apostrophes get a
 * backslash, new lines and tabs become `\n` and `\t`, and text with leading or trailing spaces is
 * quoted so the spaces are kept. The reverse of [StringsXmlUnEscapeProcessor].
 */
class StringsXmlEscapeProcessor(
    get: (packageName: String, fileName: String) -> File,
    packageDirectories: Map<String, File>
) : StringsXmlProcessor(get, packageDirectories, "Escaping strings") {

    override fun processString(text: String): String {
        val builder = StringBuilder(text.length + 8)
        for (ch in text) {
            when (ch) {
                '\\' -> builder.append("\\\\")
                '"' -> builder.append("\\\"")
                '\'' -> builder.append("\\'")
                '\n' -> builder.append("\\n")
                '\t' -> builder.append("\\t")
                else -> builder.append(ch)
            }
        }
        // Spaces at either end would be trimmed by aapt unless the text is quoted.
        val quote = text.isNotEmpty() && (text.first() == ' ' || text.last() == ' ')
        return if (quote) "\"$builder\"" else builder.toString()
    }
}
