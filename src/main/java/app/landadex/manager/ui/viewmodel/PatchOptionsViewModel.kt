package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.domain.manager.AppType
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import kotlinx.coroutines.launch

/**
 * The default patch options of simple mode: which of the patches they are for the enabled sources
 * offer each app, and the stored defaults ([patchOptionsPrefs]).
 */
class PatchOptionsViewModel(
    private val patchBundleRepository: PatchBundleRepository,
    private val preferencesManager: PatchOptionsPreferencesManager,
) : ViewModel() {
    val patchOptionsPrefs: PatchOptionsPreferencesManager get() = preferencesManager

    /** Per app with defaults, the names of the patches the enabled sources offer it. */
    var availablePatches by mutableStateOf<Map<AppType, Set<String>>>(emptyMap())
        private set

    var isLoading by mutableStateOf(true)
        private set

    init {
        loadPatchOptions()
    }

    fun loadPatchOptions() = viewModelScope.launch {
        // Followed, so a source added or updated later brings its options in.
        patchBundleRepository.enabledBundlesInfoFlow.collect { infos ->
            val patches = infos.values.flatMap { it.patches }
            availablePatches = AppType.entries.associateWith { type ->
                patches.filter { patch -> patch.compatiblePackages?.any { it.packageName == type.packageName } == true }
                    .mapTo(LinkedHashSet()) { it.name }
            }
            isLoading = false
        }
    }
}
