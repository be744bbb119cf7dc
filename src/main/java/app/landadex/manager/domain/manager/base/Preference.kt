/*
 * Models one typed DataStore entry. read and write move it between the store and a value, and
 * toJson and fromJson move it between the value and an export file. A read turns an absent entry
 * into the default, which is never written, so the current default applies until a value is
 * stored. Each subclass holds a DataStore key of its own type, and EnumPreference stores a
 * constant's name as text. Writes go through update for one key, or through a manager's edit or
 * writeJson for several at once.
 */
package app.landadex.manager.domain.manager.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.JsonArray

/**
 * One stored setting of a [BasePreferencesManager]: its value, or [default] while none is stored.
 */
abstract class Preference<T>(
    private val dataStore: DataStore<Preferences>,
    val key: String,
    val default: T,
) {
    /**
     * Null when the entry is absent; callers replace it with default.
     */
    internal abstract fun read(prefs: Preferences): T?
    internal abstract fun write(prefs: MutablePreferences, value: T)

    /** The value for export files, and back. */
    internal abstract fun toJson(value: T): JsonElement
    /**
     * Throws when the JSON has a different shape than the type expects, except where a subclass
     * falls back.
     */
    internal abstract fun fromJson(json: JsonElement): T

    /**
     * Keeps T inside the preference, so code holding a Preference<*> can still write a JSON value.
     */
    internal fun writeJson(prefs: MutablePreferences, json: JsonElement) = write(prefs, fromJson(json))

    /** The current value, then every change of it. */
    val flow: Flow<T> = dataStore.data.map { read(it) ?: default }.distinctUntilChanged()

    /**
     * The first value of flow: the stored value, or default when none is stored.
     */
    suspend fun get(): T = flow.first()

    /**
     * Blocks the calling thread until DataStore has read its file.
     */
    fun getBlocking(): T = runBlocking { get() }

    /** The value as Compose state; it starts from the stored value, read once. */
    @Composable
    fun getAsState(): State<T> =
        flow.collectAsStateWithLifecycle(initialValue = remember(this) { getBlocking() })

    /**
     * A DataStore edit of this one key.
     */
    suspend fun update(value: T) {
        dataStore.edit { write(it, value) }
    }
}

class BooleanPreference(dataStore: DataStore<Preferences>, key: String, default: Boolean) :
    Preference<Boolean>(dataStore, key, default) {
    private val prefKey = booleanPreferencesKey(key)
    /**
     * Absent reads as null, which the base class turns into default.
     */
    override fun read(prefs: Preferences) = prefs[prefKey]
    override fun write(prefs: MutablePreferences, value: Boolean) { prefs[prefKey] = value }
    override fun toJson(value: Boolean) = JsonPrimitive(value)
    override fun fromJson(json: JsonElement) = json.jsonPrimitive.boolean
}

class StringPreference(dataStore: DataStore<Preferences>, key: String, default: String) :
    Preference<String>(dataStore, key, default) {
    private val prefKey = stringPreferencesKey(key)
    override fun read(prefs: Preferences) = prefs[prefKey]
    override fun write(prefs: MutablePreferences, value: String) { prefs[prefKey] = value }
    override fun toJson(value: String) = JsonPrimitive(value)
    /**
     * content returns the text without quotes and also accepts numbers and booleans: 5 reads as
     * "5".
     */
    override fun fromJson(json: JsonElement) = json.jsonPrimitive.content
}

class IntPreference(dataStore: DataStore<Preferences>, key: String, default: Int) :
    Preference<Int>(dataStore, key, default) {
    private val prefKey = intPreferencesKey(key)
    override fun read(prefs: Preferences) = prefs[prefKey]
    override fun write(prefs: MutablePreferences, value: Int) { prefs[prefKey] = value }
    override fun toJson(value: Int) = JsonPrimitive(value)
    /**
     * Throws when the value is not a number or lies outside the Int range, for example 3000000000.
     */
    override fun fromJson(json: JsonElement) = json.jsonPrimitive.int
}

class LongPreference(dataStore: DataStore<Preferences>, key: String, default: Long) :
    Preference<Long>(dataStore, key, default) {
    private val prefKey = longPreferencesKey(key)
    override fun read(prefs: Preferences) = prefs[prefKey]
    override fun write(prefs: MutablePreferences, value: Long) { prefs[prefKey] = value }
    override fun toJson(value: Long) = JsonPrimitive(value)
    override fun fromJson(json: JsonElement) = json.jsonPrimitive.long
}

class StringSetPreference(dataStore: DataStore<Preferences>, key: String, default: Set<String>) :
    Preference<Set<String>>(dataStore, key, default) {
    private val prefKey = stringSetPreferencesKey(key)
    override fun read(prefs: Preferences) = prefs[prefKey]
    override fun write(prefs: MutablePreferences, value: Set<String>) { prefs[prefKey] = value }
    override fun toJson(value: Set<String>) = JsonArray(value.map(::JsonPrimitive))
    override fun fromJson(json: JsonElement) =
        json.jsonArray.mapTo(LinkedHashSet()) { it.jsonPrimitive.content }
}

/** Stored by constant name; a name no constant has any more reads as [default]. */
class EnumPreference<E : Enum<E>>(
    dataStore: DataStore<Preferences>,
    key: String,
    default: E,
    private val constants: List<E>,
) : Preference<E>(dataStore, key, default) {
    private val prefKey = stringPreferencesKey(key)
    /**
     * An exact, case-sensitive match on the stored name: "system" matches no SYSTEM and reads as
     * null, so flow gives default.
     */
    override fun read(prefs: Preferences) = prefs[prefKey]?.let { name -> constants.find { it.name == name } }
    /**
     * Only the name is stored, so reordering constants keeps stored values, while renaming one
     * makes its stored value read as default.
     */
    override fun write(prefs: MutablePreferences, value: E) { prefs[prefKey] = value.name }
    override fun toJson(value: E) = JsonPrimitive(value.name)
    /**
     * A name that no constant has falls back to default instead of throwing, so such an import
     * still goes through; a value that is not a JSON primitive still throws.
     */
    override fun fromJson(json: JsonElement) =
        json.jsonPrimitive.content.let { name -> constants.find { it.name == name } } ?: default
}
