package app.landadex.patcher.patch

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * A value a patch can be configured with before it runs.
 *
 * @param key The key the option is set by.
 * @param default The value while none is set.
 * @param values Suggested values by their titles.
 * @param title The title shown for the option.
 * @param description What the option does.
 * @param required Whether the patch needs a value to run.
 * @param type The type of the value.
 * @param validator Whether a value is accepted.
 */
class Option<T>(
    val key: String,
    val default: T? = null,
    val values: Map<String, T?>? = null,
    val title: String? = null,
    val description: String? = null,
    val required: Boolean = false,
    val type: KType,
    val validator: Option<T>.(T?) -> Boolean = { true },
) {
    private var isSet = false
    private var current: T? = null

    /**
     * The value of the option: the one set, or else [default].
     *
     * @throws OptionException.ValueValidationException if [validator] refuses the value.
     */
    var value: T?
        get() = if (isSet) current else default
        set(value) {
            if (!validator(value)) throw OptionException.ValueValidationException(value, this)
            current = value
            isSet = true
        }

    /** Forgets the value set, so [value] is [default] again. */
    fun reset() {
        isSet = false
        current = null
    }

    override fun toString() = "Option(key=$key, type=$type, value=$value)"
}

/**
 * A failure to set or read an [Option].
 */
sealed class OptionException(message: String) : PatchException(message) {
    class ValueValidationException(value: Any?, option: Option<*>) :
        OptionException("The option \"${option.key}\" does not accept the value \"$value\"")

    class OptionNotFoundException(key: String) : OptionException("No option with the key \"$key\"")

    class ValueRequiredException(option: Option<*>) :
        OptionException("The option \"${option.key}\" needs a value")

    class InvalidValueTypeException(value: Any?, type: KType) :
        OptionException("\"$value\" is no ${type}")
}

/**
 * The options of a patch, by their keys.
 */
class Options internal constructor(
    options: Set<Option<*>>,
) : Map<String, Option<*>> by options.associateBy({ it.key }) {
    /**
     * Sets the option [key] to [value], which must be of the option's type.
     *
     * @throws OptionException.OptionNotFoundException if there is no such option.
     * @throws OptionException.InvalidValueTypeException if [value] is not of the option's type.
     * @throws OptionException.ValueValidationException if the option refuses [value].
     */
    operator fun set(key: String, value: Any?) {
        val option = this[key] ?: throw OptionException.OptionNotFoundException(key)
        if (value != null && !accepts(option.type, value)) {
            throw OptionException.InvalidValueTypeException(value, option.type)
        }
        @Suppress("UNCHECKED_CAST")
        (option as Option<Any?>).value = value
    }

    /** Forgets every value set. */
    fun reset() = values.forEach(Option<*>::reset)
}

/** Creates an option of type [T]. */
inline fun <reified T> option(
    key: String,
    default: T? = null,
    values: Map<String, T?>? = null,
    title: String? = null,
    description: String? = null,
    required: Boolean = false,
    noinline validator: Option<T>.(T?) -> Boolean = { true },
) = Option(key, default, values, title, description, required, typeOf<T>(), validator)
