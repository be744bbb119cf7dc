/*
 * Draws, chosen by classId, either RenameBundleDialog or LanguagePickerDialog with the stored
 * value, the dismiss and confirm callbacks and the composer from p1.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import coil.size.Dimension

/**
 * Composable content showing either the rename dialog ([classId] 0) or the language picker dialog.
 */
class RenameBundleOrLanguagePickerLambda private constructor(
    val classId: Int,
    val value: String,
    val onDismiss: () -> Unit,
    val onConfirm: (String) -> Unit
) : Function2<Any?, Any?, Any?> {

    /**
     * The two public constructors differ only in callback order: dismiss then confirm selects
     * classId 0, the rename dialog, and confirm then dismiss selects 1, the language picker; both
     * store the callbacks in the same fields.
     */
    constructor(value: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit, changed: Int) :
        this(0, value, onDismiss, onConfirm)

    constructor(value: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit, changed: Int) :
        this(1, value, onDismiss, onConfirm)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> RenameBundleDialog(Updater.updateChangedFlags(1), composer, value, onDismiss, onConfirm)
            else -> {
                val changedFlags = Updater.updateChangedFlags(385)
                Dimension.LanguagePickerDialog(changedFlags, composer, value, onDismiss, onConfirm)
            }
        }
        return Unit
    }
}
