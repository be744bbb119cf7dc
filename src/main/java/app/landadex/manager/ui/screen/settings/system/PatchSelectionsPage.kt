/*
 * Lists the saved patch selections of every app and hosts the three dialogs the list can open. The
 * selection flow is collected with the lifecycle, and source names come from the bundle
 * repository. Rows do not reset anything themselves; their callbacks only set resetTarget or
 * details. The DialogHost for that state then asks for confirmation or shows details, and
 * confirmed resets are launched in the page's coroutine scope.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DetailsDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.PageHeader
import app.landadex.manager.ui.screen.shared.PinnedHeaderPage
import app.landadex.manager.ui.screen.shared.SegmentGap
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Delete_sweep
import com.composables.icons.materialsymbols.rounded.Extension
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The saved patch selections of every app, per source; each app or source, or all of them, can be
 * reset after a confirmation, and a tapped patch shows its details.
 */
@Composable
fun PatchSelectionsPage(onBack: () -> Unit) {
    // Both view models come from Koin and are shared with every row, which reads patch info
    // through them.
    val settingsViewModel: SettingsViewModel = koinViewModel()
    val importExportViewModel: ImportExportViewModel = koinViewModel()
    val bundleRepository: PatchBundleRepository = koinInject()
    val repository = settingsViewModel.selectionRepository
    // Package name to its selection per source uid; null until first read.
    val selections by remember(repository) {
        // The summary flow only supplies package names; on every emission each package's full
        // selection is read again. remember keeps the same flow across recompositions, so
        // collection is not restarted.
        repository.getSelectionsSummaryFlow().map { summary ->
            summary.keys.associateWith { repository.getAllSelectionsForPackage(it) }
        }
    }.collectAsStateWithLifecycle(null)
    val sources by bundleRepository.sources.collectAsStateWithLifecycle()
    // Maps source uid to its title for rows and dialogs; with duplicate uids the last source wins.
    val bundleNames = remember(sources) { sources.associate { it.uid to it.displayTitle } }

    // Reset actions launched here are cancelled if the page leaves the composition.
    val scope = rememberCoroutineScope()
    // Kept as MutableState objects rather than delegates because the state itself is handed to the
    // reset actions.
    val resetTarget = remember { mutableStateOf<ResetTarget?>(null) }
    val showResetAllConfirmation = remember { mutableStateOf(false) }
    var details by remember { mutableStateOf<PatchInfo?>(null) }

    // The entries are snapshotted once per new selections value; null gives an empty list, which
    // also disables reset-all.
    val items = remember(selections) { selections.orEmpty().entries.toList() }
    // Rows report back only through these two callbacks, which set the state the dialogs below
    // watch.
    val itemContent = SelectionListItemContent(
        items, bundleNames, settingsViewModel, importExportViewModel,
        onSetResetTarget = { resetTarget.value = it },
        onShowPatchDetails = { details = it },
    )
    val listState = rememberLazyListState()
    // The navigation bar inset goes into the list's bottom padding so the last row can scroll
    // above the bar.
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    PinnedHeaderPage(
        header = {
            PageHeader(
                title = stringResource(R.string.settings_system_patch_selections_title),
                onBack = onBack,
                actions = {
                    TitleAction(
                        MaterialSymbols.Rounded.Delete_sweep,
                        stringResource(R.string.patch_selections_reset_all),
                        { showResetAllConfirmation.value = true },
                        enabled = items.isNotEmpty(),
                    )
                },
            )
        },
        scrollable = listState,
    ) { padding ->
        if (selections?.isEmpty() == true) {
            // Shown only once selections is read and empty; the list below is still composed, just
            // with no items.
            EmptyState(title = stringResource(R.string.patch_selections_empty), fillsHeight = true)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                start = padding.horizontal,
                top = padding.top + Defaults.spaceMedium,
                end = padding.horizontal,
                bottom = Defaults.spaceLarge + bottomInset
            ),
            verticalArrangement = Arrangement.spacedBy(SegmentGap)
        ) {
            // Keys come from each entry's key, the package name, so rows keep their state when the
            // map changes.
            items(
                count = items.size,
                key = SelectionListKey({ it.key }, items),
                contentType = SelectionListContentType(SelectionListDefaultKey, items),
            ) { index -> itemContent(this, index) }
        }
    }

    // Confirming does not clear the flag here; the flag state is handed to the launched action.
    // Dismissing clears it directly.
    DialogHost(showResetAllConfirmation.value) {
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.patch_selections_reset_all),
            confirmText = stringResource(R.string.reset),
            onConfirm = { scope.launch(block = ResetAllSelectionsAction(settingsViewModel, showResetAllConfirmation)) },
            onDismiss = { showResetAllConfirmation.value = false },
            message = stringResource(R.string.patch_selections_reset_all_message),
        )
    }

    // The when has no else branch, so each new ResetTarget subtype needs a branch here. A source
    // without a name shows its uid in the message.
    DialogHost(resetTarget.value) { target ->
        ConfirmDialog(
            scope = this,
            title = stringResource(
                if (target is ResetTarget.Package) R.string.patch_selections_reset_app
                else R.string.patch_selections_reset_source
            ),
            confirmText = stringResource(R.string.reset),
            onConfirm = {
                scope.launch(
                    block = when (target) {
                        is ResetTarget.Package -> ResetPackageSelectionsAction(settingsViewModel, target, resetTarget)
                        is ResetTarget.PackageBundle -> ResetPackageBundleSelectionsAction(settingsViewModel, target, resetTarget)
                    }
                )
            },
            onDismiss = { resetTarget.value = null },
            message = when (target) {
                is ResetTarget.Package -> stringResource(R.string.patch_selections_reset_app_message, target.packageName)
                is ResetTarget.PackageBundle -> stringResource(
                    R.string.patch_selections_reset_source_message,
                    target.packageName,
                    bundleNames[target.bundleUid] ?: target.bundleUid.toString(),
                )
            },
        )
    }

    DialogHost(details) { patch ->
        val accent = MaterialTheme.colorScheme.primary
        // Missing options count as zero, so a patch with null options reads as having 0 options.
        val options = patch.options.orEmpty().size
        DetailsDialog(
            onDismiss = { details = null },
            icon = { modifier -> ListDialogHeaderIcon(MaterialSymbols.Rounded.Extension, accent, modifier) },
            title = patch.name,
            subtitle = pluralStringResource(R.plurals.patch_option_count, options, options.toString()),
            accent = accent,
        ) {
            // A null description shows as empty text rather than hiding the body.
            Text(
                text = patch.description.orEmpty(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
