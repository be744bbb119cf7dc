/*
 * Shows a details dialog for one patched app, driven by InstalledAppInfoViewModel. The model's
 * fields (installed app record, device app info, saved APK, link status, patch state) decide which
 * actions, notices and rows appear. At start the model is wired to close the dialog and to tell
 * the home model's apps when the app's state changes. Actions either call the model directly,
 * queue an install on a separate InstallViewModel, or set local flags that open confirm dialogs
 * for uninstalling, deleting saved APKs, or the app links dialog. Those flags are remembered, so
 * they reset when the dialog leaves composition.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.apk.InstalledPatchState
import app.landadex.manager.ui.screen.settings.system.InstallerFlowDialogs
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.ConfirmItem
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DetailsDialog
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.NoticeAction
import app.landadex.manager.ui.screen.shared.SelectionCheckRow
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.screen.shared.rememberInstallQueue
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.util.formatBytes
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Delete_forever
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Link_off
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Refresh
import org.koin.compose.viewmodel.koinViewModel

/**
 * The info of a patched app: what it was patched with and from which sources, its saved APK, its
 * links; opening, repatching, uninstalling it, installing its saved copy, deleting saved APKs.
 */
@Composable
fun DialogHostScope.InstalledAppInfoDialog(
    packageName: String,
    onDismiss: () -> Unit,
    onRepatch: (InstalledApp) -> Unit,
    patchFlowModel: HomeViewModel,
    installedAppInfoViewModel: InstalledAppInfoViewModel,
) {
    val model = installedAppInfoViewModel
    val context = LocalContext.current
    // The callbacks are set again whenever the model or onDismiss changes. onDispose does nothing,
    // so the model keeps the last callbacks after the dialog goes.
    DisposableEffect(model, onDismiss) {
        model.onBackClick = onDismiss
        model.onAppStateChanged = patchFlowModel.apps::notifyAppStateChanged
        onDispose { }
    }
    // Its own installs, apart from the home screen's (which shows that model's dialogs and overlay).
    val installViewModel: InstallViewModel = koinViewModel(key = "installedAppInfo")
    // installQueue takes a list of install requests; the install action below passes it a single
    // request.
    val installQueue = rememberInstallQueue(installViewModel, R.plurals.batch_reinstall_summary)
    // Each flag opens one of the dialogs further down and is cleared by that dialog's confirm or
    // dismiss.
    var confirmUninstall by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    var showLinks by remember { mutableStateOf(false) }

    val app = model.installedApp
    // The title prefers the label from the device's PackageManager, then the label stored with the
    // app record, then the package name.
    val title = model.appInfo?.applicationInfo?.loadLabel(context.packageManager)?.toString()
        ?: app?.appLabel ?: packageName
    // The accent color is keyed by the original package name when the record has one, else by
    // packageName. When it is null, the theme's primary color is used.
    val accent = rememberAppColor(app?.originalPackageName ?: packageName)
    val actions = buildList {
        // return@buildList leaves only the builder, so with no app record the action list is
        // empty.
        if (app == null) return@buildList
        if (model.installedOnDevice) {
            add(DialogAction(stringResource(R.string.open), model::launch, MaterialSymbols.Rounded.Open_in_new))
        }
        // Repatch closes this dialog before handing the app record to onRepatch.
        add(DialogAction(stringResource(R.string.repatch), {
            onDismiss()
            onRepatch(app)
        }, MaterialSymbols.Rounded.Refresh))
        // Installing the saved copy is offered when the app is not on the device or was kept as
        // SAVED, and only if the model can build a request.
        if (!model.installedOnDevice || app.installType == InstallType.SAVED) {
            model.savedApkInstallRequest()?.let { request ->
                add(DialogAction(stringResource(R.string.install), { installQueue(listOf(request)) }, MaterialSymbols.Rounded.Install_mobile))
            }
        }
        // Uninstall is the exact complement: the app is on the device and not SAVED. So install
        // and uninstall never both show.
        if (model.installedOnDevice && app.installType != InstallType.SAVED) {
            add(DialogAction(stringResource(R.string.uninstall), { confirmUninstall = true }, MaterialSymbols.Rounded.Delete_forever, isDestructive = true))
        }
        // Delete shows whenever a saved APK exists, whatever the install state.
        if (model.savedApk != null) {
            add(DialogAction(stringResource(R.string.delete), { confirmDelete = true }, MaterialSymbols.Rounded.Delete, isDestructive = true))
        }
    }

    DetailsDialog(
        onDismiss = onDismiss,
        icon = { modifier -> AppIcon(modifier, model.appInfo, packageName) },
        title = title,
        // As the card: an app that is no longer on the device reads Uninstalled.
        subtitle = listOfNotNull(app?.version, app?.installType?.let {
            // A non-SAVED app missing from the device reads as uninstalled, for example a ROOT
            // install that was removed. A SAVED app always keeps its own label. Null parts are
            // dropped before joining with " · ".
            stringResource(if (it != InstallType.SAVED && !model.installedOnDevice) R.string.uninstalled else it.labelRes)
        }).joinToString(" · "),
        accent = accent ?: MaterialTheme.colorScheme.primary,
        actions = actions,
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium)) {
            // The unverified notice shows only for apps on the device whose patch state is known
            // and is not Patched.
            if (model.installedOnDevice && model.patchState != null && model.patchState != InstalledPatchState.Patched) {
                installedAppInfoUnverifiedNotice()
            }
            val links = model.appLinks
            // The links warning needs link status that needs attention and has not been ignored.
            // Its action opens the links dialog through showLinks.
            if (links != null && links.needsAttention && !model.appLinksIgnored) {
                Notice(
                    text = stringResource(R.string.home_app_info_links_open_in_browser),
                    icon = MaterialSymbols.Rounded.Link_off,
                    tone = SemanticTone.Warning,
                    action = NoticeAction(stringResource(R.string.app_links_title)) { showLinks = true },
                )
                TextButton(onClick = model::ignoreAppLinks) {
                    Text(stringResource(R.string.home_app_info_links_ignore))
                }
            }
            // The size comes from the saved file's length. The CPU architecture row appears only
            // when at least one ABI is known.
            model.savedApk?.let { apk ->
                installedAppInfoApkSizeRow(formatBytes(context, apk.length()))
                if (model.savedApkAbis.isNotEmpty()) installedAppInfoCpuArchRow(model.savedApkAbis)
            }
            // Each entry is grouped by source uid: the source name, the patch count, then the
            // patch names in natural sort order.
            model.appliedPatches?.forEach { (uid, patches) ->
                Text(
                    model.sourceName(uid),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    pluralStringResource(R.plurals.patch_count, patches.size, patches.size.toString()),
                    style = MaterialTheme.typography.bodySmall,
                    color = dialogSecondaryTextColor(),
                )
                patches.sorted().forEach { patch ->
                    Text(patch, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // The no-saved-APK notice waits until loading is false.
            if (model.savedApk == null && !model.loading) installedAppInfoNoSavedApkNotice()
        }
    }

    DialogHost(visible = confirmUninstall) {
        ConfirmDialog(
            this,
            title,
            stringResource(R.string.uninstall),
            {
                // The flag is cleared before uninstall is called, so the confirm dialog closes
                // first.
                confirmUninstall = false
                model.uninstall()
            },
            { confirmUninstall = false },
            stringResource(R.string.batch_uninstall_confirm_body),
            color = accent,
        )
    }

    DialogHost(visible = confirmDelete) {
        var alsoOriginal by remember { mutableStateOf(false) }
        ConfirmDialog(
            this,
            stringResource(R.string.settings_system_patched_apks_delete_title),
            stringResource(R.string.delete),
            {
                confirmDelete = false
                // preserveOriginal is the inverse of the checkbox. The checkbox only appears when
                // deletesOriginalApk is set; otherwise alsoOriginal stays false and the original
                // is kept.
                model.deleteSavedApks(preserveOriginal = !alsoOriginal)
            },
            { confirmDelete = false },
            color = accent,
            items = listOfNotNull(model.savedApk?.let { apk ->
                ConfirmItem(MaterialSymbols.Rounded.Delete, stringResource(R.string.home_app_info_delete_item_patched_apk), formatBytes(context, apk.length()))
            }),
            extraContent = if (model.deletesOriginalApk) {
                {
                    SelectionCheckRow(
                        stringResource(R.string.home_app_info_delete_item_original_apk),
                        alsoOriginal,
                        { alsoOriginal = it },
                    )
                }
            } else null,
            footnote = stringResource(R.string.home_app_info_remove_app_warning),
        )
    }

    // Passes null while showLinks is false; otherwise it passes the current link status as status.
    // Resuming refreshes the links through the model.
    DialogHost(model.appLinks.takeIf { showLinks }) { status ->
        AppLinksDialog(
            scope = this,
            title = title,
            info = model.appInfo,
            color = accent,
            packageName = packageName,
            status = status,
            onResume = model::refreshAppLinks,
            onDismiss = { showLinks = false },
        )
    }

    // These are the installer dialogs for this dialog's own InstallViewModel, which the install
    // action queues into.
    InstallerFlowDialogs(installViewModel)
}

/** How an install type reads in the app's info. */
private val InstallType.labelRes: Int
    get() = when (this) {
        // Play Store variants read the same as their base install type. The when is exhaustive, so
        // a new install type needs a label here.
        InstallType.DEFAULT, InstallType.PLAY_STORE -> R.string.install_type_default
        InstallType.ROOT, InstallType.ROOT_PLAY_STORE -> R.string.install_type_root
        InstallType.CUSTOM -> R.string.install_type_custom
        InstallType.MOUNT -> R.string.install_type_mount
        InstallType.SAVED -> R.string.install_type_saved
        InstallType.SHIZUKU, InstallType.SHIZUKU_PLAY_STORE -> R.string.install_type_shizuku
    }
