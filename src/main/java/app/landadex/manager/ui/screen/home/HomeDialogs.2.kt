package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.InfoPanel
import app.landadex.manager.ui.screen.shared.Overlay
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.util.RemoteAvatar

// Hosts every dialog of the home screen, each one shown while its pending value is non-null.
@Composable
fun HomeDialogs(
    model: HomeViewModel,
    onAction: () -> Unit,
    appDialogItem: MutableState<HomeAppItem?>,
    settingsNavigation: SettingsNavigation
) {
    val patchFlow = model.patchFlow

    Overlay(patchFlow.processingApkSelection) {
        CircularProgressIndicator()
    }

    val top = patchFlow.dialogs.top
    // Both download dialogs share one helper host, so it stays composed while either of them is on
    // top and drops as soon as any other dialog is pushed over them.
    WithApkDownloadHelpers(
        patchFlow,
        top == HomeDialog.ApkAvailability || top == HomeDialog.DownloadInstructions
    ) { offer ->
        ApkDownloadHelpersContent(patchFlow, model, onAction, settingsNavigation, offer)
    }

    DialogHost(model.sources.deepLinkPendingSource) { source ->
        DeepLinkDialogContent(model, this, source)
    }

    DialogHost(model.sources.pendingMpp) { mpp ->
        PendingMppDialogContent(model, this, mpp)
    }

    // Collection pauses while the screen's lifecycle is below STARTED.
    val sources by model.patchBundleRepository.sources.collectAsStateWithLifecycle()
    // The source is looked up by uid in the live list, so if it is removed the lookup yields null
    // and the dialog closes by itself.
    DialogHost(sources.firstOrNull { it.uid == model.sources.sourceAppsDialogUid }) { source ->
        SourceDialogContent(model, this, source)
    }

    val bundleToRename = model.sources.bundleToRename
    // A pending bundle alone does not open the dialog; the show flag must also be set.
    DialogHost(if (bundleToRename != null && model.sources.showRenameBundleDialog) bundleToRename else null) { source ->
        RenameBundleDialogContent(model, this, source)
    }

    DialogHost(appDialogItem.value) { item ->
        HomeAppDialogContent(model, appDialogItem, this, item)
    }
}

@Composable
private fun SourceIconContent(icon: ImageVector, avatarUrl: String?, avatarLabel: String?) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.45f),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )

        // The avatar is drawn over the fallback icon
        if (avatarUrl != null) {
            RemoteAvatar(
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.primaryContainer),
                avatarUrl,
                avatarLabel
            )
        }
    }
}

@Composable
private fun ColumnScope.OutdatedPatchesDialogContent(
    currentPatches: Map<String, String>,
    requiredPatches: Map<String, String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)
    ) {
        InfoPanel {
            outdatedPatchesPanel(currentPatches, requiredPatches)
        }
        Footnote(
            stringResource(R.string.home_outdated_patches_dialog_warning),
            tone = SemanticTone.Warning
        )
    }
}
