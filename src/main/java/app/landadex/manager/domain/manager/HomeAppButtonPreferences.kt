package app.landadex.manager.domain.manager

import android.content.Context
import app.landadex.manager.domain.manager.base.BasePreferencesManager
import app.landadex.manager.util.AppCoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * How the Apps page lists the apps (sort and filter), kept in the DataStore file `home_apps`.
 */
class HomeAppButtonPreferences(
    context: Context,
    private val scope: AppCoroutineScope,
) : BasePreferencesManager(context, "home_apps") {
    private val sortModePreference = enumPreference("sort_mode", HomeAppSortMode.MANUAL)
    // The name of the active filter, empty when the list is not filtered.
    private val filterModePreference = stringPreference("filter_mode", "")

    val sortMode: StateFlow<HomeAppSortMode> = sortModePreference.flow
        .stateIn(scope, SharingStarted.Eagerly, sortModePreference.default)

    val filterMode: StateFlow<String?> = filterModePreference.flow
        .map { it.ifEmpty { null } }
        .stateIn(scope, SharingStarted.Eagerly, null)

    fun setSortMode(mode: HomeAppSortMode) {
        scope.launch { sortModePreference.update(mode) }
    }

    /** A null [mode] shows every app. */
    fun setFilterMode(mode: String?) {
        scope.launch { filterModePreference.update(mode.orEmpty()) }
    }

    suspend fun exportState() = ExportState(
        sortMode = sortModePreference.get().name,
        filterMode = filterModePreference.get().ifEmpty { null },
    )

    @Serializable
    data class ExportState(
        val sortMode: String? = null,
        val filterMode: String? = null,
    )
}
