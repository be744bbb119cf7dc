package app.landadex.manager.ui.screen.home

import app.landadex.manager.util.ChangelogEntry

/** One block of a changelog as shown: a version's heading, a heading inside it, a bullet or a paragraph. */
sealed interface MarkdownNode {
    val text: String

    data class Version(override val text: String, val date: String?) : MarkdownNode
    data class Heading(override val text: String) : MarkdownNode
    data class Bullet(override val text: String) : MarkdownNode
    data class Paragraph(override val text: String) : MarkdownNode
}

/** The blocks of [entries], each version's heading followed by the blocks of its cleaned text. */
fun preParseEntries(entries: List<ChangelogEntry>): List<MarkdownNode> = entries.flatMap { entry ->
    listOf(MarkdownNode.Version(entry.version, entry.date)) + sanitizePatchChangelogMarkdown(entry.content).lineSequence().mapNotNull { raw ->
        val line = raw.trim()
        when {
            line.isEmpty() -> null
            line.startsWith("#") -> MarkdownNode.Heading(line.trimStart('#').trim())
            line.startsWith("* ") || line.startsWith("- ") -> MarkdownNode.Bullet(line.substring(2).trim())
            else -> MarkdownNode.Paragraph(line)
        }
    }.toList()
}

/**
 * A release description as changelog text: HTML comments and links' targets dropped, `**` emphasis
 * kept as plain text.
 */
fun sanitizePatchChangelogMarkdown(markdown: String): String =
    markdown
        .replace(Regex("<!--.*?-->", RegexOption.DOT_MATCHES_ALL), "")
        .replace(Regex("""\[([^\]]+)]\([^)]*\)"""), "$1")
        .replace("**", "")
        .replace("\r\n", "\n")
        .trim()
