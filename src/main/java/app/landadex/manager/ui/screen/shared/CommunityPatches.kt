package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R

/**
 * What a "more apps" action does: tell where patches for more apps come from, through
 * [onShowNotice].
 */
@Composable
fun rememberOpenCommunityPatches(onShowNotice: () -> Unit): () -> Unit = remember(onShowNotice) { onShowNotice }

/** Tells that patches for more apps come from patch sources others publish, added by their link. */
@Composable
fun CommunityPatchesNoticeDialog(scope: DialogHostScope, onDismiss: () -> Unit) {
    scope.AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_more_apps_title),
        description = stringResource(R.string.community_patches_notice),
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(R.string.close),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    )
}
