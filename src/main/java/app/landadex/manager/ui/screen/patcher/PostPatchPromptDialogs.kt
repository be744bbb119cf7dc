/*
 * Renders the two prompts shown after patching, a notification-permission request and a tour
 * offer, from state held by PostPatchPrompts. Each flow is collected with lifecycle awareness and
 * its value handed to a DialogHost. Each user choice is reported back to PostPatchPrompts before
 * any of the caller's callbacks run.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.landadex.manager.R
import app.landadex.manager.ui.model.PostPatchPrompts
import app.landadex.manager.ui.screen.settings.system.NotificationPermissionDialog
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogHost

@Composable
fun PostPatchPromptDialogs(
    prompts: PostPatchPrompts,
    onTourConfirmed: () -> Unit,
    onTourSkipped: () -> Unit,
    onTourFinished: () -> Unit
) {
    val showNotification by prompts.notification.collectAsStateWithLifecycle()
    val showTour by prompts.tour.collectAsStateWithLifecycle()

    // A retry is reported as a false result, while finishing passes the dialog's own result
    // straight to onNotificationResult.
    DialogHost(showNotification) { request ->
        NotificationPermissionDialog(
            request,
            onRetry = { prompts.onNotificationResult(false) },
            onFinish = prompts::onNotificationResult,
            title = stringResource(R.string.notification_post_patch_dialog_title)
        )
    }
    // Dismissing the dialog counts as a skip but does not call onTourFinished. Only the two
    // buttons call it, each after calling consumeTour and then the confirm or skip callback.
    DialogHost(showTour) { request ->
        AppDialog(
            onDismissRequest = {
                prompts.consumeTour()
                onTourSkipped()
            },
            title = stringResource(R.string.tour_prompt_title),
            description = stringResource(R.string.tour_prompt_desc),
            buttons = {
                AppDialogButtonRow(
                    primaryText = stringResource(R.string.tour_prompt_confirm),
                    onPrimaryClick = {
                        prompts.consumeTour()
                        onTourConfirmed()
                        onTourFinished()
                    },
                    secondaryText = stringResource(R.string.skip),
                    onSecondaryClick = {
                        prompts.consumeTour()
                        onTourSkipped()
                        onTourFinished()
                    }
                )
            }
        )
    }
}
