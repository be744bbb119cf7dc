package app.landadex.manager.domain.manager

import android.content.Context
import app.landadex.manager.domain.manager.base.BasePreferencesManager
import app.landadex.manager.domain.manager.base.Preference
import app.landadex.manager.domain.manager.base.StringPreference
import app.landadex.manager.util.AppCoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * How the Apps page lists the apps (sort and filter) and how the user organised it (hidden apps,
 * manual order, categories, grouping), kept in the DataStore file `home_apps`.
 */
class HomeAppButtonPreferences(
    context: Context,
    private val scope: AppCoroutineScope,
) : BasePreferencesManager(context, "home_apps") {
    private val sortModePreference = enumPreference("sort_mode", HomeAppSortMode.MANUAL)
    // The name of the active filter, empty when the list is not filtered.
    private val filterModePreference = stringPreference("filter_mode", "")

    /** Package names the user hid from the list. */
    val hiddenApps = stringSetPreference("hidden_apps")
    /** The user's order of the app cards (card ids), as JSON. */
    private val appOrderPreference = stringPreference("app_order", "")
    /** The user's order of the app cards within each source group (uid to card ids), as JSON. */
    private val sourceAppOrdersPreference = stringPreference("source_app_orders", "")
    /** The user's categories in their order, as JSON. */
    private val categoriesPreference = stringPreference("categories", "")
    /** Which category each app is in (package name to category id), as JSON. */
    private val categoryAssignmentsPreference = stringPreference("category_assignments", "")
    val categoryViewMode = enumPreference("category_view_mode", HomeAppCategoryViewMode.ALL_APPS)
    val uncategorizedCollapsed = booleanPreference("uncategorized_collapsed", false)
    /** Uids (as text) of the source groups the user expanded. */
    val expandedSourceGroups = stringSetPreference("expanded_source_groups")
    /** Whether the cards have shown their swipe gestures once. */
    val swipeHintShown = booleanPreference("swipe_hint_shown", false)

    val appOrder = appOrderPreference.json(stringList, emptyList())
    val sourceAppOrders = sourceAppOrdersPreference.json(MapSerializer(String.serializer(), stringList), emptyMap())
    val categories = categoriesPreference.json(ListSerializer(HomeAppCategory.serializer()), emptyList())
    val categoryAssignments = categoryAssignmentsPreference.json(
        MapSerializer(String.serializer(), String.serializer()),
        emptyMap(),
    )

    // Read-modify-write changes run one at a time, so two quick changes don't drop one another.
    private val changes = Mutex()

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

    /** Reads [value], changes it with [change] and writes the result, one change at a time. */
    suspend fun <T> modify(value: JsonValue<T>, change: (T) -> T) = changes.withLock {
        value.update(change(value.get()))
    }

    suspend fun <T> modify(preference: Preference<T>, change: (T) -> T) = changes.withLock {
        preference.update(change(preference.get()))
    }

    /** A value kept as JSON text in a string preference; unreadable text reads as [default]. */
    class JsonValue<T>(
        private val preference: StringPreference,
        private val serializer: KSerializer<T>,
        private val default: T,
    ) {
        val flow: Flow<T> = preference.flow.map(::decode)

        suspend fun get(): T = decode(preference.get())

        suspend fun update(value: T) = preference.update(json.encodeToString(serializer, value))

        private fun decode(text: String): T =
            if (text.isEmpty()) default else runCatching { json.decodeFromString(serializer, text) }.getOrDefault(default)
    }

    private fun <T> StringPreference.json(serializer: KSerializer<T>, default: T) = JsonValue(this, serializer, default)

    suspend fun exportState() = ExportState(
        sortMode = sortModePreference.get().name,
        filterMode = filterModePreference.get().ifEmpty { null },
    )

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
        val stringList = ListSerializer(String.serializer())
    }

    @Serializable
    data class ExportState(
        val sortMode: String? = null,
        val filterMode: String? = null,
    )
}
