package app.landadex.patcher.resource

// `**/` matches zero or more directories, `**` the rest of the path
internal class Glob(private val pattern: String) {
    private val isLiteral = pattern.all { it != '*' && it != '?' }

    /**
     * The pattern itself only when it has no * or ?, else null.
     */
    val literal get() = pattern.takeIf { isLiteral }

    fun matches(path: String) = when {
        // An empty pattern matches every path, including an empty one.
        pattern.isEmpty() -> true
        isLiteral -> pattern == path
        else -> matches(0, path, 0)
    }

    private fun matches(patternStart: Int, path: String, pathStart: Int): Boolean {
        var patternIndex = patternStart
        var pathIndex = pathStart
        while (patternIndex < pattern.length) {
            when {
                pattern.startsWith("**/", patternIndex) -> {
                    if (matches(patternIndex + 3, path, pathIndex)) return true
                    while (pathIndex < path.length) {
                        pathIndex++
                        if (path[pathIndex - 1] == '/' && matches(patternIndex + 3, path, pathIndex)) {
                            return true
                        }
                    }
                    return false
                }

                pattern.startsWith("**", patternIndex) -> {
                    while (!matches(patternIndex + 2, path, pathIndex)) {
                        if (pathIndex == path.length) return false
                        pathIndex++
                    }
                    return true
                }

                pattern[patternIndex] == '*' -> {
                    while (!matches(patternIndex + 1, path, pathIndex)) {
                        // A single * cannot consume a slash, so a*c fails on a/c.
                        if (pathIndex == path.length || path[pathIndex] == '/') return false
                        pathIndex++
                    }
                    return true
                }

                pattern[patternIndex] == '?' -> {
                    if (pathIndex == path.length || path[pathIndex] == '/') return false
                }

                else -> if (pathIndex == path.length || path[pathIndex] != pattern[patternIndex]) return false
            }
            patternIndex++
            pathIndex++
        }
        // Success requires the whole path to be consumed.
        return pathIndex == path.length
    }
}
