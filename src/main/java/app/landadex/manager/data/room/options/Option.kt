/*
 * Defines the options table row and the JSON form kept in its value column. SerializedValue wraps
 * a JsonElement: fromValue builds it from Kotlin values, fromJsonString parses stored text and
 * toJsonString writes it back. deserialize and deserializeFor turn it into plain Kotlin values,
 * the latter checked against a patch option's type. Rows belong to a patch bundle and are deleted
 * with it through the cascading foreign key.
 */
package app.landadex.manager.data.room.options

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.patcher.patch.coerceOptionValue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * One saved patch option value of a package, per source bundle and patch.
 */
@Entity(
    tableName = "options",
    primaryKeys = ["patch_bundle", "package_name", "patch_name", "key"],
    foreignKeys = [ForeignKey(
        PatchBundleEntity::class,
        parentColumns = ["uid"],
        childColumns = ["patch_bundle"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * The four-column key allows one value per bundle, package, patch and key.
 */
data class Option(
    @ColumnInfo(name = "patch_bundle") val patchBundle: Int,
    @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "patch_name") val patchName: String,
    @ColumnInfo(name = "key") val key: String,
    // Encoded as JSON text.
    @ColumnInfo(name = "value") val value: SerializedValue,
) {
    /**
     * Thrown for text that is not JSON, for values of types the conversion does not handle, and
     * for values that do not fit an option's type.
     */
    class SerializationException(message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * An option value in its stored JSON form: null, a string, a boolean, a number or a list of
     * these.
     */
    class SerializedValue private constructor(private val element: JsonElement) {
        fun toJsonString(): String = element.toString()

        /** The value with JSON's own types: String, Boolean, Long, Double, List or null. */
        fun deserialize(): Any? = element.toValue()

        /** The value as a value of [option]'s type; throws when it is none. */
        fun deserializeFor(option: app.landadex.patcher.patch.Option<*>): Any? =
            deserialize()?.let {
                // A null value skips coercion and stays null; any other value that
                // coerceOptionValue maps to null throws.
                coerceOptionValue(option.type, it)
                    ?: throw SerializationException("$it is no ${option.type} value of ${option.key}")
            }

        /**
         * Equality and hash follow the wrapped JsonElement, not the text it was parsed from.
         */
        override fun equals(other: Any?) = other is SerializedValue && other.element == element
        override fun hashCode() = element.hashCode()
        override fun toString() = toJsonString()

        companion object {
            // Only an IllegalArgumentException from parsing is rethrown as SerializationException,
            // with the parser's exception kept as the cause.
            fun fromJsonString(value: String): SerializedValue = try {
                SerializedValue(Json.parseToJsonElement(value))
            } catch (e: IllegalArgumentException) {
                throw SerializationException("Not a JSON value: $value", e)
            }

            fun fromValue(value: Any?): SerializedValue = SerializedValue(value.toJson())

            // Arrays and iterables are converted element by element, so nested lists become nested
            // JSON arrays; a Map or any other type throws.
            private fun Any?.toJson(): JsonElement = when (this) {
                null -> JsonNull
                is String -> JsonPrimitive(this)
                is Boolean -> JsonPrimitive(this)
                is Number -> JsonPrimitive(this)
                is Iterable<*> -> JsonArray(map { it.toJson() })
                is Array<*> -> JsonArray(map { it.toJson() })
                else -> throw SerializationException("Cannot serialize ${this::class.java.name}")
            }

            // For unquoted primitives the order boolean, long, double picks the first type that
            // fits: 3 gives Long 3, 3.5 gives Double 3.5 and true gives Boolean true, while a
            // quoted "3" stays the String "3". A JSON object throws.
            private fun JsonElement.toValue(): Any? = when (this) {
                is JsonNull -> null
                is JsonPrimitive -> when {
                    isString -> content
                    else -> booleanOrNull ?: longOrNull ?: doubleOrNull ?: content
                }
                is JsonArray -> map { it.toValue() }
                else -> throw SerializationException("Unsupported option value: $this")
            }
        }
    }
}
