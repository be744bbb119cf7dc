/*
 * Turns raw input from an option editor into a typed value and passes it, with the stored key, to
 * setOption. The conversion is picked by classId. Modes 0 to 2 pass the String unchanged, mode 3
 * passes a Boolean, mode 4 parses a Long, and any other mode parses a Float.
 */
package app.pelbetix.manager.ui.screen.home

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class PatchOptionsDialogLambda(
    val setOption: Function2<String, Any?, Unit>,
    val key: String,
    val classId: Int
) : Function1<Any?, Unit> {

    /**
     * Example traces: "12" in mode 4 sends 12L. "1.5" in mode 4 fails to parse and sends nothing.
     * The same "1.5" in mode 5 sends 1.5f.
     */
    override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                val value = input as String
                setOption.invoke(key, value)
            }
            1 -> {
                val value = input as String
                setOption.invoke(key, value)
            }
            2 -> {
                val value = input as String
                setOption.invoke(key, value)
            }
            3 -> {
                val checked = input as Boolean
                setOption.invoke(key, checked)
            }
            4 -> {
                val value = input as String
                // Decimals, blank text and values outside the Long range give null, so setOption
                // is not called for them.
                val parsed = value.toLongOrNull()
                if (parsed != null) {
                    setOption.invoke(key, parsed)
                }
            }
            else -> {
                val value = input as String
                val parsed = value.toFloatOrNull()
                if (parsed != null) {
                    setOption.invoke(key, parsed)
                }
            }
        }
    }
}
