/*
 * Exposes PathPatterns as a function value: invoking it with a path returns whether patterns match
 * it.
 */
package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathPatterns

private class DecodePathMatcher(
    private val patterns: PathPatterns,
) : (String) -> Boolean {

    override fun invoke(path: String) = patterns.matches(path)
}
