package app.landadex.manager.data.room

import androidx.room.TypeConverter
import app.landadex.manager.data.room.apps.installed.SelectionPayload
import app.landadex.manager.data.room.options.Option.SerializedValue
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** Turns the column types SQLite lacks into text and back. */
class Converters {
    @TypeConverter
    fun selectionPayloadToString(payload: SelectionPayload): String =
        json.encodeToString(SelectionPayload.serializer(), payload)

    @TypeConverter
    fun selectionPayloadFromString(value: String): SelectionPayload =
        json.decodeFromString(SelectionPayload.serializer(), value)

    @TypeConverter
    fun serializedOptionToString(value: SerializedValue): String = value.toJsonString()

    @TypeConverter
    fun serializedOptionFromString(value: String): SerializedValue =
        SerializedValue.fromJsonString(value)

    @TypeConverter
    fun stringSetToString(set: Set<String>): String =
        json.encodeToString(stringList, set.toList())

    @TypeConverter
    fun stringSetFromString(value: String): Set<String> =
        json.decodeFromString(stringList, value).toSet()

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
        val stringList = ListSerializer(String.serializer())
    }
}
