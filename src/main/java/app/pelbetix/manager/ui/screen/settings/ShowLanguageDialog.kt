/*
 * Waits 50 milliseconds, then sets the given dialog flag to true.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun showLanguageDialog(showLanguageDialog: MutableState<Boolean>) {
    delay(50)
    showLanguageDialog.value = true
}
