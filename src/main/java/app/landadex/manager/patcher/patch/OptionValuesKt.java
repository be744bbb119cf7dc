package app.landadex.manager.patcher.patch;

import app.landadex.manager.patcher.logger.Logger;
import app.landadex.patcher.patch.Option;
import app.landadex.patcher.patch.Patch;

import coil.util._Utils$$ExternalSyntheticBUOutline0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Coercion and logging for patch option values from persisted JSON.
 */
public abstract class OptionValuesKt {
    /**
     * Null becomes JSON null, and strings, booleans and numbers become primitives. Iterables and
     * object arrays become arrays, recursively. Anything else, including primitive arrays such as
     * int[], is stored as its toString() text.
     */
    public static final JsonElement optionValueToJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof String) {
            return JsonElementKt.JsonPrimitive((String) value);
        }
        if (value instanceof Boolean) {
            return JsonElementKt.JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return JsonElementKt.JsonPrimitive((Number) value);
        }
        if (value instanceof Iterable) {
            Iterable iterable = (Iterable) value;
            // Uses the collection's size as the initial capacity when it is known, otherwise 10.
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                list.add(optionValueToJson(it.next()));
            }
            return new JsonArray(list);
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            ArrayList list = new ArrayList(array.length);
            for (Object obj : array) {
                list.add(optionValueToJson(obj));
            }
            return new JsonArray(list);
        }
        return JsonElementKt.JsonPrimitive(value.toString());
    }

    /** Lossy: scalars and lists round-trip; objects fall back to string form. */
    public static final Object optionValueFromJson(JsonElement element) {
        element.getClass();
        if (element instanceof JsonNull) {
            return null;
        }
        if (element instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            // Quoted strings come back unchanged, so "true" stays a String and never becomes a
            // Boolean.
            if (primitive.isString()) {
                return primitive.getContent();
            }
            Object booleanOrNull = JsonElementKt.getBooleanOrNull(primitive);
            if (booleanOrNull != null) {
                return booleanOrNull;
            }
            // Long is tried before Double, so any integral number comes back as a Long even if it
            // was saved from an Int: 3 gives 3L, 3.5 gives 3.5. Unquoted content that matches no
            // type falls back to its raw text.
            Object longOrNull = JsonElementKt.getLongOrNull(primitive);
            if (longOrNull != null) {
                return longOrNull;
            }
            Object doubleOrNull = JsonElementKt.getDoubleOrNull(primitive);
            return doubleOrNull != null ? doubleOrNull : primitive.getContent();
        }
        if (element instanceof JsonArray) {
            Iterable iterable = (Iterable) element;
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                arrayList.add(optionValueFromJson((JsonElement) it.next()));
            }
            return arrayList;
        }
        if (element instanceof JsonObject) {
            return element.toString();
        }
        _Utils$$ExternalSyntheticBUOutline0.m();
        return null;
    }

    /** Coerces each persisted option through [coerceOptionValue] and warns on missing options or mismatched types. */
    public static final void applyPatchOptions(Map patches, Map optionsByPatch, Logger logger) {
        patches.getClass();
        optionsByPatch.getClass();
        logger.getClass();
        // Entries naming a patch absent from patches are skipped silently. Null option values are
        // also skipped and leave the option unchanged.
        for (Map.Entry entry : (Set<Map.Entry>) optionsByPatch.entrySet()) {
            String patchName = (String) entry.getKey();
            Map patchOptions = (Map) entry.getValue();
            Patch patch = (Patch) patches.get(patchName);
            if (patch != null) {
                for (Map.Entry optionEntry : (Set<Map.Entry>) patchOptions.entrySet()) {
                    String optionName = (String) optionEntry.getKey();
                    Object optionValue = optionEntry.getValue();
                    if (optionValue != null) {
                        if (!patch.getOptions().containsKey((Object) optionName)) {
                            logger.warn("Patch \"" + patchName + "\" does not have the option \"" + optionName + "\"");
                        } else {
                            // A null result means the value is not accepted. It is warned about,
                            // and the option keeps its current value.
                            Object value = app.landadex.patcher.patch.OptionValuesKt.coerceOptionValue(((Option) ((Map) patch.getOptions()).get((Object) optionName)).getType(), optionValue);
                            if (value == null) {
                                logger.warn("Option \"" + optionName + "\" of the \"" + patchName + "\" patch does not accept \"" + optionValue + "\" as " + ((Option) ((Map) patch.getOptions()).get((Object) optionName)).getType());
                            } else {
                                patch.getOptions().set(optionName, value);
                            }
                        }
                    }
                }
            }
        }
    }
}
