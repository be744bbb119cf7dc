/*
 * Builds an AppDialog inside the caller's DialogHostScope that lists file paths and offers two
 * vertically stacked actions. The continue action calls onConfirm and is styled as destructive,
 * and the retry action calls onRetry. Closing the dialog any other way calls onDismiss, which
 * neither button triggers.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHostScope

/**
 * The files set as patch options at [paths] can't be read: patch without them ([onConfirm]), or
 * go back to fix them ([onRetry]).
 */
@Composable
fun UnusableOptionPathsDialog(
    scope: DialogHostScope,
    paths: List<String>,
    onConfirm: () -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) = scope.AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.patcher_unusable_option_paths_title),
    description = stringResource(R.string.patcher_unusable_option_paths_description),
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.patcher_unusable_option_paths_continue), onConfirm, isDestructive = true),
                DialogAction(stringResource(R.string.patcher_unusable_option_paths_retry), onRetry),
            ),
            layout = DialogButtonLayout.Vertical,
        )
    },
) {
    // Each path becomes its own small text line in list order, so an empty list leaves only the
    // title and description.
    paths.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
}
