/*
 * Writes a picked value into a shared holder and sets a flag. Case 1 stores a callback and sets
 * the flag true; every other case stores a String and clears the flag.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.MutableState

class PickerStateSetter(private val state: MutableState<Any?>, private val flag: MutableState<Boolean>, private val classId: Int) :
    (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (classId) {
            0 -> { state.value = obj as String; flag.value = false }
            1 -> { state.value = obj as (() -> Unit); flag.value = true }
            2 -> { state.value = obj as String; flag.value = false }
            else -> { state.value = obj as String; flag.value = false }
        }
    }
}
