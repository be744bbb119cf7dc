package app.landadex.manager.patcher.patch

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The kind of value a patch option declares with its type, for the editor that fits it.
 */
enum class ExplicitOptionKind(val type: KType) {
    STRING(typeOf<String>()),
    BOOLEAN(typeOf<Boolean>()),
    INT(typeOf<Int>()),
    LONG(typeOf<Long>()),
    FLOAT(typeOf<Float>()),
    DOUBLE(typeOf<Double>()),
    STRING_LIST(typeOf<List<String>>()),
    INT_LIST(typeOf<List<Int>>()),
    LONG_LIST(typeOf<List<Long>>()),
    FLOAT_LIST(typeOf<List<Float>>()),
    DOUBLE_LIST(typeOf<List<Double>>());

    companion object {
        /** The kind of an option declared with [type] (nullable or not), or null for any other type. */
        fun of(type: KType): ExplicitOptionKind? =
            entries.firstOrNull { it.type.classifier == type.classifier && it.type.arguments == type.arguments }
    }
}
