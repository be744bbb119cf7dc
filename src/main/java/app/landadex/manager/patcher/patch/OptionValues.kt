package app.landadex.manager.patcher.patch

import app.landadex.manager.patcher.logger.Logger
import app.landadex.patcher.patch.Patch
import app.landadex.patcher.patch.coerceOptionValue
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/*
 * Coercion and logging for patch option values from persisted JSON.
 */

/**
 * Null becomes JSON null, and strings, booleans and numbers become primitives. Iterables and
 * object arrays become arrays, recursively. Anything else, including primitive arrays such as
 * int[], is stored as its toString() text.
 */
fun Any?.optionValueToJson(): JsonElement = when (this) {
    null -> JsonNull
    is String -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Iterable<*> -> JsonArray(map { it.optionValueToJson() })
    is Array<*> -> JsonArray(map { it.optionValueToJson() })
    else -> JsonPrimitive(toString())
}

/** Lossy: scalars and lists round-trip; objects fall back to string form. */
fun JsonElement.optionValueFromJson(): Any? = when (this) {
    is JsonNull -> null
    // Quoted strings come back unchanged, so "true" stays a String and never becomes a Boolean.
    // Long is tried before Double, so any integral number comes back as a Long even if it was
    // saved from an Int: 3 gives 3L, 3.5 gives 3.5. Unquoted content that matches no type falls
    // back to its raw text.
    is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: doubleOrNull ?: content
    is JsonArray -> map { it.optionValueFromJson() }
    is JsonObject -> toString()
}

/** Coerces each persisted option through [coerceOptionValue] and warns on missing options or mismatched types. */
fun applyPatchOptions(patches: Map<String, Patch<*>>, declaredValues: Map<String, Map<String, Any?>>, logger: Logger) {
    // Entries naming a patch absent from patches are skipped silently. Null option values are
    // also skipped and leave the option unchanged.
    for ((patchName, patchOptions) in declaredValues) {
        val patch = patches[patchName] ?: continue
        for ((optionName, optionValue) in patchOptions) {
            if (optionValue == null) continue
            val option = patch.options[optionName]
            if (option == null) {
                logger.warn("Patch \"$patchName\" does not have the option \"$optionName\"")
                continue
            }
            // A null result means the value is not accepted. It is warned about, and the option
            // keeps its current value.
            val value = coerceOptionValue(option.type, optionValue)
            if (value == null) {
                logger.warn("Option \"$optionName\" of the \"$patchName\" patch does not accept \"$optionValue\" as ${option.type}")
            } else {
                patch.options[optionName] = value
            }
        }
    }
}
