package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.repository.PatchBundleRepository.RemoteUrlCheck
import java.io.Serializable

/** A link waiting in the add-source panel, with what checking it gave. */
data class RemoteLinkEntry(val link: String, val check: RemoteUrlCheck) : Serializable

/**
 * The links of the add-source panel: those added to the list ([entries]) and the one being typed
 * ([input]). Every change hands the links ready to add to [onLinksChanged].
 *
 * @param checkUrl Tells whether a link can be added.
 */
class RemoteLinksState(
    private val checkUrl: (String) -> RemoteUrlCheck,
    private val onLinksChanged: (List<String>) -> Unit,
    private val entriesState: MutableState<List<RemoteLinkEntry>>,
    private val inputState: MutableState<String>,
) {
    val entries: List<RemoteLinkEntry> get() = entriesState.value

    val input: String get() = inputState.value

    /** What checking the typed link gave; null while nothing is typed. */
    val inputCheck: RemoteUrlCheck? get() = input.trim().takeIf { it.isNotEmpty() }?.let(checkUrl)

    /** The links that can be added: the accepted ones of the list and the typed one, once each. */
    val readyLinks: List<String>
        get() = (entries.map { it.check } + listOfNotNull(inputCheck))
            .mapNotNull { (it as? RemoteUrlCheck.Accepted)?.url }
            .distinct()

    /** Whether a link ready to add has a pre-release channel. */
    val offersPrerelease: Boolean get() = readyLinks.any(JsonPatchBundle::supportsPrerelease)

    fun onInputChange(value: String) {
        inputState.value = value
        onLinksChanged(readyLinks)
    }

    /** Moves the typed link into the list. */
    fun commitInput() {
        val link = input.trim()
        if (link.isEmpty()) return
        add(listOf(link))
        inputState.value = ""
        onLinksChanged(readyLinks)
    }

    fun remove(link: String) {
        entriesState.value = entries.filterNot { it.link == link }
        onLinksChanged(readyLinks)
    }

    fun clearInput() = onInputChange("")

    /**
     * Adds the links of [text], words apart, that can be added.
     *
     * @return Whether there was one.
     */
    fun paste(text: String): Boolean {
        val links = text.split(Regex("\\s+")).filter { it.isNotEmpty() && checkUrl(it) is RemoteUrlCheck.Accepted }
        if (links.isEmpty()) return false
        add(links)
        onLinksChanged(readyLinks)
        return true
    }

    private fun add(links: List<String>) {
        val known = entries.mapTo(HashSet()) { it.link }
        entriesState.value = entries + links.filter(known::add).map { RemoteLinkEntry(it, checkUrl(it)) }
    }
}
