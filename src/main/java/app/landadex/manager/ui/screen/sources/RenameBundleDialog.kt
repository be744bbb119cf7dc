package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.TextInputDialog
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Edit

/**
 * Asks for a new name of a source, starting from [currentName]. An empty name gives the source
 * back the name of its bundle, so confirming is always possible.
 */
@Composable
fun RenameBundleDialog(
    scope: DialogHostScope,
    currentName: String,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
) {
    // Keyed on the name, so opening the dialog for another source starts from that one's name.
    var name by rememberSaveable(currentName) { mutableStateOf(currentName) }
    scope.TextInputDialog(
        title = stringResource(R.string.sources_dialog_rename_title),
        value = name,
        onValueChange = { name = it },
        icon = MaterialSymbols.Rounded.Edit,
        confirmText = stringResource(R.string.rename),
        confirmEnabled = true,
        onConfirm = { onSubmit(name) },
        onDismiss = onDismiss,
        text = stringResource(R.string.sources_dialog_rename_description),
        placeholder = currentName,
        singleLine = true,
    )
}
