package app.landadex.patcher.resource.processor

/**
 * Returns the input object itself when nothing is dropped; a builder is only allocated at the
 * first dropped character, e.g. "a&#1;b" becomes "ab".
 */
fun sanitizeXmlText(input: String): String {
    var builder: StringBuilder? = null
    var i = 0
    val textLength = input.length

    while (i < textLength) {
        // Numeric character references that decode to characters not allowed in XML are dropped.
        if (input[i] == '&' && i + 2 < textLength && input[i + 1] == '#') {
            val semicolon = input.indexOf(';', i + 2)
            if (semicolon >= 0) {
                // At least one digit is required, so "&#;" is left as it is.
                var valid = semicolon > i + 2
                var j = i + 2
                while (j < semicolon) {
                    if (!input[j].isDigit()) {
                        valid = false
                        break
                    }
                    j++
                }

                if (valid) {
                    val codePoint = input.substring(i + 2, semicolon)
                        .toLongOrNull()

                    // Digit runs too long for a Long parse to null and are dropped too; valid
                    // references such as "&#65;" stay undecoded.
                    if (codePoint == null
                        || codePoint > Int.MAX_VALUE
                        || !isValidXmlChar(codePoint.toInt())
                    ) {
                        if (builder == null) {
                            builder = StringBuilder(input.length)
                            builder.append(input, 0, i)
                        }
                        i = semicolon + 1
                        continue
                    }
                }
            }
        }

        // codePointAt joins surrogate pairs, while a lone surrogate comes back as itself, fails
        // the range check and is dropped.
        val ch = input.codePointAt(i)
        val chFinalIndex = i + Character.charCount(ch)

        if (isValidXmlChar(ch)) {
            builder?.append(input, i, chFinalIndex)
        } else {
            if (builder == null) {
                builder = StringBuilder(input.length)
                builder.append(input, 0, i)
            }
        }

        i = chFinalIndex
    }

    return builder?.toString() ?: input
}

private fun isValidXmlChar(i: Int): Boolean =
    i == 0x9 ||
            i == 0xA ||
            i == 0xD ||
            i in 0x20..<0xD800 ||
            i in 0xE000..<0xFFFE ||
            i in 0x10000..<0x110000
