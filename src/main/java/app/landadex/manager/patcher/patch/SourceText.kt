package app.landadex.manager.patcher.patch

/**
 * This text as written in a patch's source without the indent its lines share, and without the
 * blank first and last lines, as a multi-line string literal gives them.
 */
fun String.withoutSourceIndent(): String = trimIndent()
