/*
 * Reverses backslash escaping in string resource values as one StringsXmlProcessor step.
 * processString first checks whether the text is wrapped in double quotes whose closing quote is
 * not itself escaped. Text with neither such quotes nor any backslash is returned unchanged.
 * Otherwise the text is rebuilt while decoding escapes, and the outer quotes are stripped at the
 * end.
 */
package app.landadex.patcher.resource.processor

import java.io.File

class StringsXmlUnEscapeProcessor(
    get: (packageName: String, fileName: String) -> File,
    packageDirectories: Map<String, File>
) : StringsXmlProcessor(get, packageDirectories, "Unescaping strings") {

    override fun processString(text: String): String {
        val quotes = text.length >= 2 && text[0] == '"' && text[text.length - 1] == '"' &&
                !text.isEscaped(text.length - 1)

        if (!quotes) {
            if (text.indexOf('\\') < 0) {
                return text
            }
        }

        val builder = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            val next = i + 1

            if (ch == '\\' && next < text.length) {
                when (text[next]) {
                    '\'' -> builder.append('\'')
                    '\"' -> builder.append('\"')
                    '\\' -> builder.append('\\')
                    'n' -> builder.append('\n')
                    'r' -> builder.append('\r')
                    't' -> builder.append('\t')

                    'u' -> {
                        if (i + 5 < text.length) {
                            try {
                                val charIndex = i + 2
                                builder.append(text.substring(charIndex, charIndex + 4).toInt(radix = 16).toChar())
                                i += 4
                            } catch (e: NumberFormatException) {
                                builder.append("\\u")
                            }
                        } else builder.append("\\u")
                    }

                    else -> {
                        // Unknown escapes keep their backslash. The i-- offsets the shared i += 2,
                        // so the following character is then processed normally; "\q" stays "\q".
                        builder.append(ch)
                        i--
                    }
                }

                i += 2
                continue
            }

            builder.append(ch)
            i++
        }

        return if (quotes) builder.substring(1, builder.length - 1) else builder.toString()
    }

    /**
     * An odd number of backslashes directly before `at` means that character is escaped, while an
     * even run only encodes literal backslashes.
     */
    private fun String.isEscaped(at: Int): Boolean {
        var count = 0
        var i = at - 1

        while (i >= 0 && this[i] == '\\') {
            count++
            i--
        }

        return count % 2 == 1
    }
}
