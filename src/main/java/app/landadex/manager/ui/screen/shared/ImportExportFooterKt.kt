package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Upload

/**
 * Footer with optional import and export actions plus an optional close action. A null import
 * or export callback hides that action. [enabled] applies to both import and export actions;
 * [exportFirst] puts the export action before the import action.
 */
@Composable
fun ImportExportFooter(
    onImport: (() -> Unit)?,
    onExport: (() -> Unit)?,
    onDismiss: (() -> Unit)? = null,
    exportFirst: Boolean = false,
    enabled: Boolean = true,
) {
    val import = onImport?.let {
        DialogAction(stringResource(R.string.import_), it, MaterialSymbols.Rounded.Download, enabled)
    }
    val export = onExport?.let {
        DialogAction(stringResource(R.string.export), it, MaterialSymbols.Rounded.Upload, enabled)
    }
    // listOfNotNull drops hidden actions, so the list holds 0, 1 or 2 entries.
    val actions = if (exportFirst) listOfNotNull(export, import) else listOfNotNull(import, export)
    val close = onDismiss?.let {
        DialogAction(stringResource(R.string.close), it, emphasis = DialogActionEmphasis.Outlined)
    }
    // With exactly one main action and a close action, all of them go in a single row with
    // automatic layout.
    if (close != null && actions.size == 1) {
        AppDialogActions(actions + close, layout = DialogButtonLayout.Auto)
        return
    }
    // General case: a column with small spacing. The main actions come first and the close
    // action gets its own row beneath them.
    Column(verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
        if (actions.isNotEmpty()) {
            AppDialogActions(actions, layout = if (actions.size > 1) DialogButtonLayout.Horizontal else DialogButtonLayout.Vertical)
        }
        if (close != null) AppDialogActions(listOf(close), layout = DialogButtonLayout.Vertical)
    }
}
