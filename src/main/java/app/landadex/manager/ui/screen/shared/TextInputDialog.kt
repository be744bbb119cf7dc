/*
 * Shows a dialog whose single text field is driven by the caller's value and onValueChange, with a
 * primary button and a cancel button. The primary button and the keyboard's Done key both run one
 * confirm lambda, which checks confirmEnabled. The cancel button and the dialog's own dismiss
 * request both run one dismiss lambda, so every exit hides the keyboard first.
 */
package app.landadex.manager.ui.screen.shared

import android.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow

/**
 * A dialog with a text field and confirm / cancel buttons.
 * Both buttons hide the software keyboard before running their action.
 */
@Composable
fun DialogHostScope.TextInputDialog(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    icon: ImageVector,
    confirmText: String,
    confirmEnabled: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    text: String? = null,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
    options: KeyboardOptions = KeyboardOptions.Default,
    extraContent: (@Composable () -> Unit)? = null,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    // The confirmEnabled check is needed because the Done key calls this lambda directly rather
    // than through the primary button; when the flag is false, confirm does nothing and the
    // keyboard stays open.
    val confirm = {
        if (confirmEnabled) {
            keyboard?.hide()
            onConfirm()
        }
    }
    val dismiss = {
        keyboard?.hide()
        onDismiss()
    }
    AppDialog(
        onDismissRequest = dismiss,
        title = title,
        description = text,
        buttons = {
            AppDialogButtonRow(
                primaryText = confirmText,
                onPrimaryClick = confirm,
                secondaryText = stringResource(R.string.cancel),
                onSecondaryClick = dismiss,
                primaryEnabled = confirmEnabled,
            )
        },
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
            horizontalAlignment = Alignment.Start,
        ) {
            // Done replaces whatever IME action the caller put in options, so the keyboard's
            // action key always submits through confirm; a null label or placeholder leaves that
            // slot empty instead of showing blank text.
            AppDialogTextField(
                value = value,
                onValueChange = onValueChange,
                label = label?.let { { Text(it) } },
                placeholder = placeholder?.let { { Text(it, overflow = TextOverflow.Ellipsis, maxLines = 1) } },
                leadingIcon = { Icon(icon, contentDescription = null) },
                singleLine = singleLine,
                autoFocus = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = options.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { confirm() }),
            )
            // Extra content goes below the field, separated from it by Defaults.SpaceMedium.
            extraContent?.invoke()
        }
    }
}
