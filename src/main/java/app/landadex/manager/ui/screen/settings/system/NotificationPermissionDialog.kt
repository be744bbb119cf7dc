/*
 * Provides the dialog that leads to the notification permission request and sends its outcome back
 * through two callbacks. Dismissing the dialog by tapping outside it counts the same as choosing
 * later.
 */
package app.landadex.manager.ui.screen.settings.system

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogHostScope

/**
 * Asks for the permission to post notifications for [request]. Allowing shows the system's
 * question and hands its answer to [onFinish]; "later" calls [onRetry]. Before Android 13 there is
 * nothing to ask, so allowing finishes as granted.
 */
@Composable
fun DialogHostScope.NotificationPermissionDialog(
    @Suppress("UNUSED_PARAMETER") request: Any,
    onRetry: () -> Unit,
    onFinish: (Boolean) -> Unit,
    title: String = stringResource(R.string.notification_permission_dialog_title),
) {
    // The launcher and its result callback are registered once. Reading onFinish through this
    // updated state makes a late answer reach the latest onFinish passed in, not the one from the
    // first composition.
    val finish = rememberUpdatedState(onFinish)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        finish.value(granted)
    }
    AppDialog(
        onDismissRequest = onRetry,
        title = title,
        description = stringResource(R.string.notification_permission_dialog_description),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.notification_permission_allow),
                onPrimaryClick = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The answer arrives later in the launcher callback above, not here. The
                        // dialog stays open until the caller hides it.
                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        onFinish(true)
                    }
                },
                secondaryText = stringResource(R.string.notification_permission_later),
                onSecondaryClick = onRetry,
            )
        },
    )
}
