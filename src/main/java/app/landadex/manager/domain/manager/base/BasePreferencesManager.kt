/*
 * Gives each settings class a DataStore preferences file and helpers that create typed preferences
 * bound to it. Stores are cached by file path in a process-wide map, so every manager of the same
 * name shares one store. edit groups writes to several preferences into one transaction.
 */
package app.landadex.manager.domain.manager.base

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStoreFile
import java.util.concurrent.ConcurrentHashMap

/**
 * A set of [Preference]s kept in one DataStore preferences file.
 */
abstract class BasePreferencesManager(protected val dataStore: DataStore<Preferences>) {
    /**
     * Resolves the store through the shared cache rather than opening the file anew.
     */
    constructor(context: Context, name: String) : this(dataStoreFor(context, name))

    /** Writes several preferences in one go: `edit { this[pref] = value }`. */
    suspend fun edit(block: EditorContext.() -> Unit) {
        // Every set in block lands in one DataStore transaction, so observers see all the new
        // values together.
        dataStore.edit { EditorContext(it).block() }
    }

    /**
     * The constructor is internal, so code outside the module only gets an instance inside edit.
     */
    class EditorContext internal constructor(private val prefs: MutablePreferences) {
        operator fun <T> set(preference: Preference<T>, value: T) = preference.write(prefs, value)
    }

    protected fun booleanPreference(key: String, default: Boolean) =
        BooleanPreference(dataStore, key, default)

    protected fun stringPreference(key: String, default: String) =
        StringPreference(dataStore, key, default)

    protected fun intPreference(key: String, default: Int) = IntPreference(dataStore, key, default)

    protected fun longPreference(key: String, default: Long) = LongPreference(dataStore, key, default)

    protected fun stringSetPreference(key: String, default: Set<String> = emptySet()) =
        StringSetPreference(dataStore, key, default)

    /**
     * Inline and reified so that enumValues can list the constants, which EnumPreference then
     * matches stored names against.
     */
    protected inline fun <reified E : Enum<E>> enumPreference(key: String, default: E) =
        EnumPreference(dataStore, key, default, enumValues<E>().toList())

    private companion object {
        // DataStore allows one open store per file in a process, so every manager of a file
        // shares it.
        val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

        fun dataStoreFor(context: Context, name: String): DataStore<Preferences> {
            val file = context.applicationContext.preferencesDataStoreFile(name)
            // Keyed by absolute path, so managers built with different contexts but the same name
            // get one store.
            return stores.getOrPut(file.absolutePath) {
                PreferenceDataStoreFactory.create { file }
            }
        }
    }
}
