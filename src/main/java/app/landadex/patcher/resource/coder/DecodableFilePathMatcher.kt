/*
 * Adapts PathPatterns into a (String) -> Boolean predicate that reports whether a path matches.
 */
package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathPatterns

private class DecodableFilePathMatcher(
    private val patterns: PathPatterns,
) : (String) -> Boolean {

    override fun invoke(path: String) = patterns.matches(path)
}
