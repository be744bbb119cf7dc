package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogHostScope

/**
 * The choice the version's hidden taps lead to: the red pill unlocks the hidden background, the
 * blue one forgets it once [unlocked]. Either choice closes the dialog.
 */
@Composable
fun DialogHostScope.RedPillDialog(
    unlocked: Boolean,
    onSelectRed: () -> Unit,
    onSelectBlue: () -> Unit,
    onDismiss: () -> Unit,
) {
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.red_pill_title),
        description = stringResource(if (unlocked) R.string.red_pill_unlocked else R.string.red_pill_description),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.red_pill_red),
                onPrimaryClick = {
                    onSelectRed()
                    onDismiss()
                },
                secondaryText = stringResource(R.string.red_pill_blue),
                onSecondaryClick = {
                    onSelectBlue()
                    onDismiss()
                },
            )
        },
    )
}
