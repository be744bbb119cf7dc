/*
 * Shows a dialog that asks for a keystore alias and password and passes both to a confirm
 * callback. Each text field writes into its own saveable state, and the import button reads both
 * states when clicked, so the callback gets whatever was typed last. Cancel and an outside dismiss
 * both call onDismiss and pass no values.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppDialogTextField
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHostScope

/**
 * onConfirm gets the alias first, then the password, with no checks, so untouched fields arrive as
 * empty strings.
 */
@Composable
fun KeystoreCredentialsDialog(scope: DialogHostScope, onDismiss: () -> Unit, onConfirm: (String, String) -> Unit) {
    // rememberSaveable keeps the typed alias across configuration changes such as rotation; it
    // starts empty each time the dialog enters composition.
    val alias = rememberSaveable {
        mutableStateOf("")
    }
    // The password is kept the same way as the alias, so it also survives recreation while the
    // dialog is open.
    val password = rememberSaveable {
        mutableStateOf("")
    }

    scope.AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.settings_system_import_keystore_dialog_title),
        description = stringResource(R.string.settings_system_import_keystore_dialog_description),
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                horizontalAlignment = Alignment.Start,
            ) {
                // The alias field is single-line, so pressing Enter cannot put line breaks into
                // the alias.
                AppDialogTextField(
                    value = alias.value,
                    onValueChange = { alias.value = it },
                    label = { Text(stringResource(R.string.settings_system_import_keystore_dialog_alias)) },
                    leadingIcon = { Icon(Icons.Outlined.Person, contentDescription = null) },
                    singleLine = true,
                )

                // The password field masks its text and asks for a password keyboard, but unlike
                // the alias field it does not set singleLine.
                AppDialogTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text(stringResource(R.string.settings_system_import_keystore_dialog_password)) },
                    leadingIcon = { Icon(Icons.Outlined.Lock, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    isPassword = true,
                )
            }
        },
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.import_),
                onPrimaryClick = { onConfirm(alias.value, password.value) },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
            )
        },
    )
}
