package app.landadex.manager.util

/**
 * Reads a Markdown changelog: each `#`/`##` heading starts one version (`## [1.2.0](link) (2024-05-01)`
 * or `## v1.2.0`), and its `*`/`-` bullets become items, scoped when they start with `**Scope:**`.
 */
object ChangelogParser {
    private val heading = Regex("""^#{1,2}\s+\[?v?([0-9][^\]\s(]*)\]?(?:\([^)]*\))?\s*(?:\((\d{4}-\d{2}-\d{2})\))?.*$""")
    private val bullet = Regex("""^\s*[*-]\s+(.*)$""")
    private val scoped = Regex("""^\*\*([^*]+?):?\*\*:?\s*(.*)$""")

    /**
     * The entries of [markdown], newest first as written. With [stopAfterFirstStable], reading ends
     * after the first entry whose version is not a pre-release.
     */
    fun parse(markdown: String, stopAfterFirstStable: Boolean): List<ChangelogEntry> {
        val entries = mutableListOf<ChangelogEntry>()
        var version: String? = null
        var date: String? = null
        val lines = mutableListOf<String>()

        fun flush(): Boolean {
            val v = version ?: return false
            val items = lines.mapNotNull { bullet.find(it)?.groupValues?.get(1) }.map { text ->
                scoped.find(text)?.let { ChangelogItem(it.groupValues[1].trim(), it.groupValues[2].trim()) }
                    ?: ChangelogItem(null, text.trim())
            }
            val entry = ChangelogEntry(
                version = v,
                date = date,
                content = lines.joinToString("\n").trim(),
                scopedBullets = items.filter { it.scope != null }.groupBy { it.scope!! },
                unscopedBullets = items.filter { it.scope == null },
            )
            entries += entry
            // A dash in the version marks a pre-release.
            return stopAfterFirstStable && '-' !in entry.version
        }

        for (line in markdown.lineSequence()) {
            val match = heading.find(line)
            if (match == null) {
                lines += line
                continue
            }
            if (flush()) return entries
            version = match.groupValues[1]
            date = match.groupValues[2].ifEmpty { null }
            lines.clear()
        }
        flush()
        return entries
    }

    /**
     * The entries of [entries] (newest first) newer than [version]: those before it, or all of them
     * when it is not among them.
     */
    fun entriesNewerThan(entries: List<ChangelogEntry>, version: String): List<ChangelogEntry> {
        val index = entries.indexOfFirst { sameVersion(it.version, version) }
        return if (index < 0) entries else entries.take(index)
    }

    /** The entry of [version], if [entries] hold it. */
    fun findVersion(entries: List<ChangelogEntry>, version: String): ChangelogEntry? =
        entries.firstOrNull { sameVersion(it.version, version) }

    // "v1.2.0" and "1.2.0" name the same version.
    private fun sameVersion(a: String, b: String) = a.removePrefix("v") == b.removePrefix("v")
}
