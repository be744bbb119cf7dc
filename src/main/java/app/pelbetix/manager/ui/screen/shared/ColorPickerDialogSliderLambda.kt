/*
 * Writes a slider value into a float state, and classId picks the rule: ids 0, 1, 3 and 4 store
 * the value as is, id 2 clamps it to 0.5–3, and every other id clamps it to 0.3–5.
 */
package app.pelbetix.manager.ui.screen.shared

import androidx.compose.runtime.MutableFloatState

internal class ColorPickerDialogSliderLambda(
    private val state: MutableFloatState,
    // Selects which of the value updates below this instance performs
    private val classId: Int
) : Function1<Float?, Unit> {
    override fun invoke(value: Float?) {
        when (classId) {
        // A null value throws here through the !! operator.
        0 -> state.floatValue = value!!
        1 -> state.floatValue = value!!
        // For example, 4f is stored as 3f and 0.1f is stored as 0.5f.
        2 -> state.floatValue = value!!.coerceIn(0.5f, 3f)
        3 -> state.floatValue = value!!
        4 -> state.floatValue = value!!
        5 -> state.floatValue = value!!.coerceIn(0.3f, 5f)
        else -> state.floatValue = value!!.coerceIn(0.3f, 5f)
        }
    }
}
