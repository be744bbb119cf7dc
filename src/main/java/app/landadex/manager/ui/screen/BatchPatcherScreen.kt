/*
 * Shows a batch patch run and lets the user steer it, switching on the view model's run state.
 * When there is no state there is only an empty message. PLANNING shows a bar. PREFLIGHT shows
 * install policy chips, a fix button and an exclusion checkbox on each row. RUNNING shows a
 * counter and the active run's progress. FINISHED shows summary counts and per-row share, export,
 * open and error actions. Each dialog (error, source pick, APK version choice, APK search, patch
 * edit) appears while its view model field is non-null. The bottom bar's buttons move the run
 * between phases. Each phase change hands pending install requests to the install queue.
 */
package app.landadex.manager.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.batch.BatchInstallOutcome
import app.landadex.manager.domain.batch.BatchInstallPolicy
import app.landadex.manager.domain.batch.BatchItemState
import app.landadex.manager.domain.batch.BatchPatchItem
import app.landadex.manager.domain.batch.BatchPhase
import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.ui.screen.settings.system.InstallerFlowDialogs
import app.landadex.manager.ui.screen.shared.rememberFileExporter
import app.landadex.manager.ui.screen.shared.rememberInstallQueue
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.util.shareApks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/** Shares the patched builds of [items], each under its export name. */
internal fun share(scope: CoroutineScope, context: Context, items: List<BatchPatchItem>) {
    // Items without a patched build are dropped here, before the coroutine starts, so the launched
    // share works on this snapshot of builds.
    val builds = items.mapNotNull { it.patchedBuild }
    scope.launch {
        // The name lambda finds the build by file equality, so the export name comes from the
        // build that owns each shared file; if two builds held the same file, the first one's name
        // would be used for both.
        context.shareApks(builds.map { it.file }) { file -> builds.first { it.file == file }.exportFileName }
    }
}

/**
 * The batch patcher: the planned queue with what each app needs before it can be patched, the
 * run's progress, and its results.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchPatcherScreen(
    onBackClick: () -> Unit,
    viewModel: BatchPatcherViewModel = koinViewModel(),
    installViewModel: InstallViewModel = koinViewModel(),
) {
    // A null state means there is no batch to show. The body, the bottom bar and the install
    // hand-off all branch on that.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // A run finished with "Install after" hands its builds to the install queue.
    val installQueue = rememberInstallQueue(installViewModel, R.plurals.batch_install_summary)
    // The effect runs once when the screen enters and again on every phase change, including to or
    // from null, so install requests are taken at each transition rather than on every
    // recomposition.
    LaunchedEffect(state?.phase) { installQueue(viewModel.takeInstallRequests()) }
    // The install view model's own dialogs are hosted here, so installs started from the queue can
    // ask the user for input on this screen.
    InstallerFlowDialogs(installViewModel)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held with plain remember, so an open error dialog is lost if the activity is recreated.
    val errorItem = remember { mutableStateOf<BatchPatchItem?>(null) }
    // The APK MIME type sets the document type offered when saving; the two string resources are
    // the messages for a saved or failed export.
    val exporter = rememberFileExporter(
        "application/vnd.android.package-archive",
        R.string.save_apk_success,
        R.string.saved_app_export_failed,
    )
    // GetContent returns only a uri, which is null when the user backs out, and it is passed on
    // unchanged. The item it belongs to must already be known to the view model, so promptAttach
    // has to be called before the picker is launched.
    val apkPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        viewModel.onApkPicked(uri)
    }

    // A pending queue the user did not keep is dropped on leaving; a run goes on in the background.
    val leave = {
        if (state?.asksBeforeLeaving == true) viewModel.discard()
        onBackClick()
    }
    // System back and the top bar's back button share the same leave lambda, so both drop an
    // unkept queue the same way.
    BackHandler(onBack = leave)

    // The bottom bar is composed only while a state exists. With no batch there are no actions.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.batch_patch_title)) },
                navigationIcon = { TextButton(onClick = leave) { Text(stringResource(R.string.back)) } },
            )
        },
        bottomBar = { state?.let { BatchPatcherActions(it, viewModel) } },
    ) { padding ->
        val run = state
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The null case comes first so that every later branch can read run without a null
            // check.
            when {
                run == null -> Text(stringResource(R.string.batch_patch_empty), Modifier.padding(16.dp))
                // While the queue is still being planned, only a progress bar is shown and no rows
                // are listed.
                run.phase == BatchPhase.PLANNING -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(16.dp))
                else -> {
                    // The install policy can only be chosen before the run starts. Once it runs,
                    // the chips are gone.
                    if (run.phase == BatchPhase.PREFLIGHT) PolicyChips(run.policy, viewModel::setPolicy)
                    if (run.phase == BatchPhase.RUNNING) {
                        // Shows "position of total", for example 3 of 7, formatted from the two
                        // counts as strings.
                        Text(
                            stringResource(R.string.batch_patch_progress_counter, run.position.toString(), run.total.toString()),
                            Modifier.padding(16.dp),
                        )
                        // The bar appears only while an app is actively being patched. The lambda
                        // reads progress each time the bar draws, so it updates without
                        // recomposing this column.
                        run.activeRun?.let { LinearProgressIndicator({ it.progress }, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) }
                    }
                    if (run.phase == BatchPhase.FINISHED) {
                        // Formats the succeeded, failed and skipped counts into the summary line.
                        Text(
                            stringResource(R.string.batch_patch_summary, run.succeeded.toString(), run.failed.toString(), run.skipped.toString()),
                            Modifier.padding(16.dp),
                        )
                    }
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Rows are keyed by item id, so a row keeps its place and state as items
                        // change state. Ids must be unique, since LazyColumn rejects duplicate
                        // keys.
                        items(run.items, key = { it.id }) { item ->
                            BatchItemRow(
                                item = item,
                                phase = run.phase,
                                viewModel = viewModel,
                                onShowError = { errorItem.value = item },
                                onShare = { share(scope, context, listOf(item)) },
                                onExport = { item.patchedBuild?.let { exporter.export(it.file, it.exportFileName) } },
                            )
                        }
                    }
                }
            }
        }
    }

    // The details dialog prefers the patch failure message, falls back to the install message, and
    // shows empty text when neither is set.
    errorItem.value?.let { item ->
        AlertDialog(
            onDismissRequest = { errorItem.value = null },
            confirmButton = { TextButton(onClick = { errorItem.value = null }) { Text(stringResource(R.string.close)) } },
            title = { Text(item.appName) },
            text = { Text(item.message ?: item.installMessage.orEmpty()) },
        )
    }

    // The source-pick dialog has no confirm button: tapping a source picks it at once with false
    // as the second argument, and cancel or dismiss abandon the pick. A choice with no source
    // falls back to the bundle's name.
    viewModel.sourcePick?.let { pick ->
        AlertDialog(
            onDismissRequest = viewModel::cancelSourcePick,
            confirmButton = {},
            dismissButton = { TextButton(onClick = viewModel::cancelSourcePick) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.batch_patch_choose_source)) },
            text = {
                Column {
                    // Each choice is a bundle paired with a source that may be null.
                    pick.choices.forEach { (bundle, source) ->
                        ListItem(
                            headlineContent = { Text(source?.displayTitle ?: bundle.name) },
                            modifier = Modifier.clickable { viewModel.pickSource(bundle.uid, false) },
                        )
                    }
                }
            },
        )
    }

    // Choosing to pick an APK does three things in order. It records the item with promptAttach,
    // since the picker result carries only a uri. It closes the choice dialog. Then it opens the
    // picker, filtered to application content types.
    viewModel.apkChoice?.let { choice ->
        AlertDialog(
            onDismissRequest = viewModel::cancelApkChoice,
            confirmButton = {
                TextButton(onClick = {
                    viewModel.promptAttach(choice.item.id)
                    viewModel.cancelApkChoice()
                    apkPicker.launch("application/*")
                }) { Text(stringResource(R.string.batch_patch_pick_apk)) }
            },
            dismissButton = { TextButton(onClick = viewModel::cancelApkChoice) { Text(stringResource(R.string.cancel)) } },
            title = { Text(choice.item.appName) },
            text = {
                Column {
                    // A version row with no version is shown as "any version", with the name of
                    // the bundle that offers it beneath.
                    choice.versions.forEach { target ->
                        ListItem(
                            headlineContent = { Text(target.target.version ?: stringResource(R.string.batch_patch_any_version)) },
                            supportingContent = { Text(target.bundleName) },
                            modifier = Modifier.clickable { viewModel.selectApkVersion(target) },
                        )
                    }
                }
            },
        )
    }

    // Confirming hands the view model a callback that opens a url in a new task. The view model
    // decides which url, if any, to open.
    viewModel.apkSearch?.let { search ->
        AlertDialog(
            onDismissRequest = viewModel::cancelApkSearch,
            confirmButton = {
                TextButton(onClick = {
                    viewModel.confirmApkSearch { url ->
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }) { Text(stringResource(R.string.batch_patch_search_apk)) }
            },
            dismissButton = { TextButton(onClick = viewModel::cancelApkSearch) { Text(stringResource(R.string.cancel)) } },
            title = { Text(search.item.appName) },
            text = { Text(search.target.target.version.orEmpty()) },
        )
    }

    // The edit dialog lists every patch of every bundle and applies the selection only through
    // applyEdit; cancel and dismiss call cancelEdit.
    viewModel.edit?.let { edit ->
        AlertDialog(
            onDismissRequest = viewModel::cancelEdit,
            confirmButton = { TextButton(onClick = viewModel::applyEdit) { Text(stringResource(R.string.batch_patch_apply_edit)) } },
            dismissButton = { TextButton(onClick = viewModel::cancelEdit) { Text(stringResource(R.string.cancel)) } },
            title = { Text(edit.appName) },
            text = {
                LazyColumn {
                    // Each bundle adds its patches to one lazy list. The key joins bundle uid and
                    // patch name, so two bundles with a patch of the same name do not clash.
                    edit.bundles.forEach { bundle ->
                        items(bundle.patches, key = { "${bundle.uid}:${it.name}" }) { patch ->
                            Row(Modifier.fillMaxWidth().clickable { edit.togglePatch(bundle.uid, patch.name) }) {
                                // Both the checkbox and the whole row call the same toggle. A
                                // bundle with no entry in the selection shows all its patches as
                                // unchecked.
                                Checkbox(
                                    checked = patch.name in edit.selection[bundle.uid].orEmpty(),
                                    onCheckedChange = { edit.togglePatch(bundle.uid, patch.name) },
                                )
                                Text(patch.displayName, Modifier.padding(top = 12.dp))
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Shows one chip per install policy, with the current policy selected; a tap reports the tapped
 * policy, and nothing here stops it from being the one already selected.
 */
@Composable
private fun PolicyChips(policy: BatchInstallPolicy, onPolicy: (BatchInstallPolicy) -> Unit) {
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The when below has no else branch, so a new policy value will not compile until it is
        // given a label.
        BatchInstallPolicy.entries.forEach { entry ->
            FilterChip(
                selected = entry == policy,
                onClick = { onPolicy(entry) },
                label = {
                    Text(
                        stringResource(
                            when (entry) {
                                BatchInstallPolicy.SAVE_ONLY -> R.string.batch_patch_policy_save
                                BatchInstallPolicy.INSTALL -> R.string.batch_patch_policy_install
                                BatchInstallPolicy.INSTALL_UNATTENDED -> R.string.batch_patch_policy_unattended
                            }
                        )
                    )
                },
            )
        }
    }
}

@Composable
private fun BatchItemRow(
    item: BatchPatchItem,
    phase: BatchPhase,
    viewModel: BatchPatcherViewModel,
    onShowError: () -> Unit,
    onShare: () -> Unit,
    onExport: () -> Unit,
) {
    // Only the trailing actions depend on the phase. Name and state label are shown in every
    // phase.
    ListItem(
        headlineContent = { Text(item.appName) },
        supportingContent = { Text(stringResource(item.state.label())) },
        trailingContent = {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // In PREFLIGHT each row offers at most one fix for its state, followed by the
                // inclusion checkbox.
                if (phase == BatchPhase.PREFLIGHT) {
                    when (item.state) {
                        // This only starts the APK choice; the rest of the flow goes through the
                        // apkChoice dialog and the picker.
                        BatchItemState.NEEDS_APK -> TextButton(onClick = { viewModel.beginApkChoice(item) }) {
                            Text(stringResource(R.string.batch_patch_pick_apk))
                        }
                        BatchItemState.VERSION_MISMATCH -> TextButton(onClick = { viewModel.forceVersion(item.id) }) {
                            Text(stringResource(R.string.batch_patch_force_version))
                        }
                        BatchItemState.UNVERIFIED_SIGNATURE -> TextButton(onClick = { viewModel.acceptUnverifiedSignature(item.id) }) {
                            Text(stringResource(R.string.batch_patch_accept_signature))
                        }
                        // Ready items and items with nothing selected can both have their patch
                        // selection edited. Other states get no edit button.
                        BatchItemState.READY, BatchItemState.NO_SELECTION -> TextButton(onClick = { viewModel.beginEdit(item) }) {
                            Text(stringResource(R.string.batch_patch_edit))
                        }
                        else -> Unit
                    }
                    // Every state other than EXCLUDED shows as checked, including ones still
                    // needing a fix such as NEEDS_APK. Unchecking toggles the exclusion by id.
                    Checkbox(
                        checked = item.state != BatchItemState.EXCLUDED,
                        onCheckedChange = { viewModel.toggleExcluded(item.id) },
                    )
                }
                // After the run, an item with a build gets share and export. Open is added when an
                // installed package is known, and an error button when its install failed. An item
                // without a build gets an error button only if some message exists.
                if (phase == BatchPhase.FINISHED) {
                    when {
                        item.patchedBuild != null -> {
                            TextButton(onClick = onShare) { Text(stringResource(R.string.batch_patch_share)) }
                            TextButton(onClick = onExport) { Text(stringResource(R.string.batch_patch_export)) }
                            item.installedPackageName?.let { packageName ->
                                TextButton(onClick = { viewModel.openApp(packageName) }) { Text(stringResource(R.string.batch_patch_open)) }
                            }
                            if (item.installOutcome == BatchInstallOutcome.FAILED) TextButton(onClick = onShowError) { Text(stringResource(R.string.batch_patch_show_error)) }
                        }
                        item.message != null || item.installMessage != null ->
                            TextButton(onClick = onShowError) { Text(stringResource(R.string.batch_patch_show_error)) }
                    }
                }
            }
        },
    )
}

/**
 * The bottom bar's buttons are the only place here that starts, stops, retries or ends a run.
 */
@Composable
private fun BatchPatcherActions(run: BatchRunState, viewModel: BatchPatcherViewModel) {
    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        when (run.phase) {
            BatchPhase.PLANNING -> Unit
            BatchPhase.PREFLIGHT -> {
                // Keep is offered until the queue has been kept. An unkept queue is discarded when
                // the user leaves.
                if (!run.kept) OutlinedButton(onClick = viewModel::keep) { Text(stringResource(R.string.batch_patch_keep)) }
                // Auto-download appears only when there are candidates. It shows stop while a
                // start is pending and start otherwise.
                if (viewModel.autoDownloadCandidates.isNotEmpty()) {
                    if (viewModel.autoStartPending) OutlinedButton(onClick = viewModel::stopAutoDownload) {
                        Text(stringResource(R.string.batch_patch_auto_download_stop))
                    } else OutlinedButton(onClick = viewModel::startAutoDownload) {
                        Text(stringResource(R.string.batch_patch_auto_download))
                    }
                }
                // Start stays disabled until at least one item is runnable.
                Button(onClick = viewModel::start, enabled = run.runnable.isNotEmpty()) { Text(stringResource(R.string.batch_patch_start)) }
            }
            BatchPhase.RUNNING -> Button(onClick = viewModel::stop) { Text(stringResource(R.string.batch_patch_stop)) }
            BatchPhase.FINISHED -> {
                // Retry is offered when any item failed or the run was stopped, even if failed is
                // 0.
                if (run.failed > 0 || run.wasStopped) OutlinedButton(onClick = viewModel::retryUnfinished) {
                    Text(stringResource(R.string.batch_patch_retry))
                }
                // Done discards the finished run, which leaves the screen with no state.
                Button(onClick = viewModel::discard) { Text(stringResource(R.string.batch_patch_done)) }
            }
        }
    }
}

/**
 * Maps each item state to its label resource. The when has no else branch, so a new state must be
 * given a label before this compiles.
 */
private fun BatchItemState.label(): Int = when (this) {
    BatchItemState.NEEDS_APK -> R.string.batch_patch_state_needs_apk
    BatchItemState.VERSION_MISMATCH -> R.string.batch_patch_state_version_mismatch
    BatchItemState.UNVERIFIED_SIGNATURE -> R.string.batch_patch_state_unverified_signature
    BatchItemState.NO_PATCHES -> R.string.batch_patch_state_no_patches
    BatchItemState.NO_SELECTION -> R.string.batch_patch_state_no_selection
    BatchItemState.READY -> R.string.batch_patch_state_ready
    BatchItemState.EXCLUDED -> R.string.batch_patch_state_excluded
    BatchItemState.RUNNING -> R.string.batch_patch_state_running
    BatchItemState.SUCCEEDED -> R.string.batch_patch_state_succeeded
    BatchItemState.FAILED -> R.string.batch_patch_state_failed
    BatchItemState.CANCELLED -> R.string.batch_patch_state_cancelled
}
