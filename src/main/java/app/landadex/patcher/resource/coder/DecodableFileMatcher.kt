/*
 * Adapts PathPatterns into a (String) -> Boolean predicate, true when the file name matches a
 * pattern.
 */
package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathPatterns

private class DecodableFileMatcher(
    private val patterns: PathPatterns,
) : (String) -> Boolean {

    override fun invoke(fileName: String) = patterns.matches(fileName)
}
