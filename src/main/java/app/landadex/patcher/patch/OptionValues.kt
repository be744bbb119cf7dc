package app.landadex.patcher.patch

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * [value], converted to [type] the way values read back from JSON need (a whole number may come
 * as a [Long] for an [Int] option, a list as a list of any), or null when it is no value of [type].
 */
fun coerceOptionValue(type: KType, value: Any): Any? {
    val classifier = type.classifier
    return when (classifier) {
        String::class -> value as? String
        Boolean::class -> value as? Boolean
        Int::class -> (value as? Number)?.toWholeNumber()?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
        Long::class -> (value as? Number)?.toWholeNumber()
        Float::class -> (value as? Number)?.toFloat()
        Double::class -> (value as? Number)?.toDouble()
        List::class -> {
            val elementType = type.arguments.firstOrNull()?.type ?: return null
            val list = (value as? Iterable<*>) ?: (value as? Array<*>)?.asIterable() ?: return null
            list.map { element ->
                if (element == null) {
                    if (!elementType.isMarkedNullable) return null
                    null
                } else {
                    coerceOptionValue(elementType, element) ?: return null
                }
            }
        }
        else -> value.takeIf { accepts(type, it) }
    }
}

/** A number without a fraction as a [Long], or null. */
private fun Number.toWholeNumber(): Long? = when (this) {
    is Long, is Int, is Short, is Byte -> toLong()
    else -> toDouble().takeIf { it % 1.0 == 0.0 && it >= Long.MIN_VALUE && it <= Long.MAX_VALUE }?.toLong()
}

/** Whether [value] is of [type], looking into list elements. */
internal fun accepts(type: KType, value: Any): Boolean {
    val classifier = type.classifier as? KClass<*> ?: return true
    if (!classifier.isInstance(value)) return false
    if (classifier == List::class) {
        val elementType = type.arguments.firstOrNull()?.type ?: return true
        return (value as List<*>).all { element ->
            if (element == null) elementType.isMarkedNullable else accepts(elementType, element)
        }
    }
    return true
}

