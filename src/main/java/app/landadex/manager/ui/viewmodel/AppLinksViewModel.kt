/*
 * Runs per-app "open by default" domain changes on viewModelScope and tracks which domains each
 * package has in flight, as Compose state for the UI. Both public setters go through change: it
 * marks the domains pending, awaits the manager call, clears them, then calls onChanged and shows
 * a message.
 */
package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.ui.screen.shared.UserMessages
import kotlinx.coroutines.launch

/**
 * Coordinates the per-app "Open by default" domain toggles.
 */
class AppLinksViewModel(
    private val appLinksManager: AppLinksManager,
    private val userMessages: UserMessages
) : ViewModel() {
    // Domains with a change in flight, per package.
    var pending by mutableStateOf<Map<String, Set<String>>>(emptyMap())

    fun pendingDomains(packageName: String): Set<String> =
        pending[packageName] ?: emptySet()

    fun setAllSelected(
        packageName: String,
        domains: Set<String>,
        selected: Boolean,
        successMessage: Int,
        failureMessage: Int,
        onChanged: () -> Unit
    ) = change(packageName, domains, successMessage, failureMessage, onChanged) {
        // The manager call is package-wide; the domains argument only decides which entries are
        // marked pending.
        appLinksManager.setAllDomainsSelected(packageName, selected)
    }

    fun setSelected(
        packageName: String,
        domain: String,
        selected: Boolean,
        onChanged: () -> Unit
    ) = change(
        packageName = packageName,
        domains = setOf(domain),
        successMessage = null,
        failureMessage = R.string.app_links_change_failed,
        onChanged = onChanged
    ) {
        appLinksManager.setDomainsSelected(packageName, listOf(domain), selected)
    }

    private fun change(
        packageName: String,
        domains: Set<String>,
        successMessage: Int?,
        failureMessage: Int,
        onChanged: () -> Unit,
        block: suspend () -> Boolean
    ) {
        val current = pendingDomains(packageName)
        // An empty request, or one overlapping an in-flight domain, is dropped whole: with {a.com}
        // pending, {a.com, b.com} does nothing.
        if (domains.isEmpty() || domains.any(current::contains)) return

        pending = pending + (packageName to (current + domains))
        viewModelScope.launch {
            val success = block()
            // Re-reads pending instead of reusing current, because other changes may have started
            // meanwhile; the package key stays, possibly with an empty set.
            pending = pending + (packageName to (pendingDomains(packageName) - domains))
            // Runs after success and failure alike; setSelected passes a null success message, so
            // only its failures show a message.
            onChanged()
            (if (success) successMessage else failureMessage)?.let(userMessages::show)
        }
    }
}
