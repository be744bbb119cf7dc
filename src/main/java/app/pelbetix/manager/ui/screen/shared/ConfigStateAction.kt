/*
 * Makes one fixed write to a shared holder chosen by classId, so one class serves many click
 * callbacks. Some cases set false, true or null, others store one of two fixed package-name
 * strings, and any unlisted id flips the value. That default case reads the value as a Boolean, so
 * there the holder must hold a non-null Boolean.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.MutableState

class ConfigStateAction(private val state: MutableState<Any?>, private val classId: Int) : (() -> Unit) {
    override fun invoke() {
        when (classId) {
            0 -> { @Suppress("UNCHECKED_CAST") val s = state as MutableState<Boolean>; s.value = false }
            1 -> { state.value = null }
            2 -> { state.value = null }
            3 -> { @Suppress("UNCHECKED_CAST") val s = state as MutableState<Boolean>; s.value = false }
            4 -> { state.value = "com.google.android.youtube" }
            5 -> { state.value = "com.google.android.youtube" }
            6 -> { state.value = true }
            7 -> { state.value = "com.google.android.apps.youtube.music" }
            8 -> { state.value = "com.google.android.apps.youtube.music" }
            9 -> { state.value = null }
            10 -> { state.value = null }
            11 -> { state.value = null }
            12 -> { state.value = null }
            13 -> { state.value = true }
            else -> { @Suppress("UNCHECKED_CAST") val s = state as MutableState<Boolean>; state.value = !s.value }
        }
    }
}
