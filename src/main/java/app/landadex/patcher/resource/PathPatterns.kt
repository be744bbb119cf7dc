/*
 * Matches file paths against glob patterns, and a match on any parent directory counts as a match
 * for everything beneath it. Paths and patterns are normalized to forward slashes with no
 * surrounding slashes. Each pattern is also kept as per-segment globs, null where a segment
 * contains **. mayMatchBelow and matcherIn use those segments to prune directory walks and to
 * build a per-directory file check.
 */
package app.landadex.patcher.resource

class PathPatterns(patterns: Collection<String>) {
	private val globs = patterns.map { Glob(normalize(it)) }
	private val segments = patterns.map { pattern ->
		normalize(pattern).takeIf { it.isNotEmpty() }?.split('/')
			?.map { segment -> Glob(segment).takeIf { "**" !in segment } }
	}

	fun matches(path: String): Boolean {
		// Check if the whole path matches.
		val normalized = normalize(path)
		if (globs.any { it.matches(normalized) }) return true

		// Check if any parent directory of the path matches.
		var index = normalized.lastIndexOf('/')
		// index > 0 stops before an empty prefix; for a/b/c.txt the prefixes a/b and then a are
		// tried.
		while (index > 0) {
			if (globs.any { it.matches(normalized.substring(0, index)) }) return true
			index = normalized.lastIndexOf('/', index - 1)
		}
		return false
	}

	fun mayMatchBelow(directory: String): Boolean {
		val directorySegments = segmentsOf(directory)
		return segments.isNotEmpty() && segments.any { it.mayMatchBelow(directorySegments) }
	}

	/*
	 * Returns a function that checks if a full file path matches the patterns in a directory.
	 */
	fun matcherIn(directory: String): (String) -> Boolean {
		if (matches(directory)) return { true }
		val directorySegments = segmentsOf(directory)

		val fileNames = hashSetOf<String>()
		val fileNamePatterns = mutableListOf<Glob>()
		val checks = mutableListOf<Glob>()
		globs.forEachIndexed { index, glob ->
			val segments = segments[index]
			if (!segments.mayMatchBelow(directorySegments)) return@forEachIndexed

			// Patterns exactly one segment deeper than the directory and free of ** need only a
			// file-name test; all others fall back to a full-path glob.
			if (segments?.size != directorySegments.size + 1 || segments.any { it == null }) {
				checks.add(glob)
			} else {
				val last = segments.last()!!
				when (val fileName = last.literal) {
					null -> fileNamePatterns.add(last)
					else -> fileNames.add(fileName)
				}
			}
		}
		if (fileNames.isEmpty() && fileNamePatterns.isEmpty() && checks.isEmpty()) return { false }

		return { path ->
			val fileName = path.substring(path.lastIndexOf('/') + 1)
			fileName in fileNames || fileNamePatterns.any { it.matches(fileName) } ||
				checks.any { it.matches(normalize(path)) }
		}
	}

	private fun List<Glob?>?.mayMatchBelow(directorySegments: List<String>): Boolean {
		// A null segment list comes from an empty pattern, which matches everything.
		if (this == null) return true
		for ((index, directorySegment) in directorySegments.withIndex()) {
			if (index == size) return true

			// A ** segment could absorb any remaining directories.
			val patternSegment = get(index) ?: return true
			if (!patternSegment.matches(directorySegment)) return false
		}
		return true
	}

	private companion object {
		fun normalize(path: String) = path.replace('\\', '/').trim().trim('/')

		fun segmentsOf(path: String) = normalize(path).takeIf { it.isNotEmpty() }?.split('/').orEmpty()
	}
}
