package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.SourceMuteRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SourceAppsViewModel(
    private val sourceMuteRepository: SourceMuteRepository
) : ViewModel() {
    /** Per package name, the sources it is not offered from (the muted set). */
    val keptFrom: Flow<Map<String, Set<Int>>> = sourceMuteRepository.mutedSources

    /** Per source, the new apps the user has not seen yet. */
    val unseenNewApps: Flow<Map<String, Set<String>>> = sourceMuteRepository.unseenNewApps

    /**
     * Unmutes [packageNames] for one source when [offered] is true, mutes them otherwise.
     */
    fun setOffered(bundleUid: Int, packageNames: Collection<String>, offered: Boolean) {
        // The call returns before the write finishes. Pending writes are cancelled if the
        // ViewModel is cleared.
        viewModelScope.launch {
            // An empty packageNames still goes to the repository call.
            if (offered) sourceMuteRepository.unmuteApps(bundleUid, packageNames)
            else sourceMuteRepository.muteApps(bundleUid, packageNames)
        }
    }

    /**
     * Stores whether [bundleUid] brings in apps it adds later, together with the apps it
     * currently lists ([listedApps]).
     */
    fun setBringsNewApps(bundleUid: Int, bringsNewApps: Boolean, listedApps: Set<String>) {
        // Runs asynchronously, so a later read may not yet see this value.
        viewModelScope.launch {
            sourceMuteRepository.setBringsNewApps(bundleUid, bringsNewApps, listedApps)
        }
    }

    /** The source whose apps are shown over the dialog that opened them. */
    var openedBundle by mutableStateOf<PatchBundleSource?>(null)
        private set

    /** Shows the apps of [source] and which of them it brings. */
    fun openBundlePage(source: PatchBundleSource) {
        openedBundle = source
    }

    fun closeBundlePage() {
        openedBundle = null
    }

    /** Marks a source's new apps as seen. */
    fun markNewAppsSeen(bundleUid: Int) {
        // Runs asynchronously, like the other writes here.
        viewModelScope.launch { sourceMuteRepository.markNewAppsSeen(bundleUid) }
    }
}
