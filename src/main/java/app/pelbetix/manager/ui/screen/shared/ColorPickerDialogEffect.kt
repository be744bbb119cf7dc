/*
 * Rebuilds the hex text from the current red, green and blue states and clears the hex error flag.
 * It has the shape of a suspend block that receives a CoroutineScope, which it does not use.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

internal class ColorPickerDialogEffect(
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
    private val hexInput: MutableState<String>,
    private val isHexError: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No alpha is passed, so the colour uses the constructor's default alpha.
        val color = Color(
            red.floatValue,
            green.floatValue,
            blue.floatValue
        )
        hexInput.value = color.toHexString()
        isHexError.value = false
    }
}
