/*
 * Supplies the initial expand-state holders for rememberSaveable, so each call produces a new
 * collapsed MutableState<Boolean>.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ExpandOptionsDefault(private val classId: Int) : () -> MutableState<Boolean> {
    /**
     * Either classId yields a new false state on every call.
     */
    override fun invoke(): MutableState<Boolean> = when (classId) {
        0 -> mutableStateOf(false)
        else -> mutableStateOf(false)
    }

    companion object {
        val instance = ExpandOptionsDefault(0)
        val otherInstance = ExpandOptionsDefault(1)
    }
}
