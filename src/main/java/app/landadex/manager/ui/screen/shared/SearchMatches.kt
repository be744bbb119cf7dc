package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class SearchMatches(
    private val parent: SearchMatches?,
    val heading: SectionHeading? = null,
) {
    var shown by mutableIntStateOf(0)
        private set
    var direct by mutableIntStateOf(0)
        private set

    /** The nearest ancestor that has a heading, if any. */
    val enclosingSection: SearchMatches?
        get() = generateSequence(parent) { it.parent }.firstOrNull { it.heading != null }

    /**
     * Every ancestor's shown count gets n, but direct counts only at the nearest section with a
     * heading. For example, a match in an unheaded child of headed A inside headed B adds 1 to
     * each shown count and 1 to A's direct count only.
     */
    fun add(n: Int, direct: Boolean = true) {
        shown += n
        // A direct match is claimed by the nearest section with a heading.
        val d = direct && heading != null
        if (d) this.direct += n
        parent?.add(n, direct && !d)
    }
}
