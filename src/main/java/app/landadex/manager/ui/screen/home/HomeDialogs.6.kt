package app.landadex.manager.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Extension

/**
 * Simple bundle selector for source/download flows.
 *
 * @param bundles  Pre-filtered list of bundles matching the target app.
 * @param selectedUid  Bundle UID to select initially, if it is present in [bundles].
 */
@Composable
fun DialogHostScope.SimpleBundleSelectDialog(
    packageName: String?,
    bundles: List<Pair<PatchBundleInfo.Scoped, PatchBundleSource?>>,
    targets: List<BundledAppTarget>,
    onBundleSelected: (bundleUid: Int?, ignoreChecksum: Boolean) -> Unit,
    onDismiss: () -> Unit,
    selectedUid: Int? = null
) {
    // Keyed on packageName so that the state resets when the dialog is shown for another app.
    var pickerSelected by remember(packageName) {
        // If selectedUid is present in the filtered list, use it.
        // Otherwise fall back to the first bundle.
        val validSelected = selectedUid?.takeIf { uid -> bundles.any { it.first.uid == uid } }
        // If selectedUid is missing from the filtered list, the first bundle is used. With an
        // empty list the selection is null, which keeps Run disabled.
        val fallback = bundles.firstOrNull()?.first?.uid
        mutableStateOf(validSelected ?: fallback)
    }
    // Each time the dialog opens for another package, it starts in the collapsed header view.
    var expanded by remember(packageName) { mutableStateOf(false) }
    val sources = rememberSourcesByUid()
    // Targets are grouped by bundle UID once per targets list, so each bundle's rows are a map
    // lookup instead of a filter on every recomposition.
    val appTargetsByBundleUid = remember(targets) {
        targets.groupBy { it.bundleUid }
    }
    val accent = rememberAppColor(packageName)

    // Dismissing or cancelling only calls onDismiss. The selection is reported only through Run,
    // which always passes false for ignoreChecksum.
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_simple_bundle_select_title),
        accentColor = accent,
        buttonActions = {
            AppDialogActions(
                actions = listOf(
                    DialogAction(
                        text = stringResource(android.R.string.cancel),
                        onClick = onDismiss
                    ),
                    DialogAction(
                        text = stringResource(R.string.run),
                        onClick = { onBundleSelected(pickerSelected, false) },
                        enabled = pickerSelected != null,
                        icon = MaterialSymbols.Rounded.Download,
                        accent = true
                    )
                )
            )
        }
    ) {
        // Expanding and collapsing use mirrored enter and exit animations anchored to the top.
        // Without clipping, content is not cut off while the dialog changes height.
        AnimatedContent(
            targetState = expanded,
            label = "dialog_mode",
            transitionSpec = {
                if (targetState) {
                    (fadeIn() + expandVertically(expandFrom = Alignment.Top)) togetherWith
                            (fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top)) using
                            androidx.compose.animation.SizeTransform(clip = false)
                } else {
                    (fadeIn() + shrinkVertically(shrinkTowards = Alignment.Top)) togetherWith
                            (fadeOut() + expandVertically(expandFrom = Alignment.Top)) using
                            androidx.compose.animation.SizeTransform(clip = false)
                }
            }
        ) { isExpanded ->
            Box {
                Column(Modifier.fillMaxWidth()) {
                    if (isExpanded) {
                        // ── FULL LIST ──
                        val listState = rememberLazyListState()

                        // Find the index of the selected item to scroll to.
                        var contentIndex = 0
                        // Each bundle advances the running offset by one for itself plus one per
                        // app target, so the offset counts header and target rows rather than
                        // bundles. With bundles A (2 targets), B (0 targets) and C selected, C's
                        // offset is 0 + 3 + 1 = 4. Only the first matching bundle counts, and the
                        // result is null when pickerSelected is not among the bundles.
                        val selectedContentIndex = bundles.mapNotNull { (info, _) ->
                            val isSelected = info.uid == pickerSelected
                            val itemIndex = if (isSelected) contentIndex else null
                            contentIndex += 1 + (appTargetsByBundleUid[info.uid]?.size ?: 0)
                            itemIndex
                        }.firstOrNull()

                        // Scroll to selected item when list opens
                        LaunchedEffect(selectedContentIndex) {
                            // A null index means nothing to scroll to, so the list stays at the
                            // top.
                            selectedContentIndex?.let { index ->
                                listState.animateScrollToItem(index)
                            }
                        }

                        // The fixed 450.dp height gives the lazy list a bounded viewport instead
                        // of sizing it to all of its items.
                        Box(modifier = Modifier
                            .height(450.dp)
                            .fillMaxWidth()
                        ) {
                            LazyColumn(
                                state = listState,
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                contentPadding = PaddingValues(end = 12.dp)
                            ) {
                                items(bundles) { (info, source) ->
                                    val isSelected = info.uid == pickerSelected
                                    val appTargets = appTargetsByBundleUid[info.uid].orEmpty()
                                    val bundleIdentity = rememberPatchBundleIdentity(
                                        config = source,
                                        bundleName = info.name,
                                        isDefault = source?.isDefault
                                            ?: info is PatchBundleInfo.Global && info.isDefault,
                                        sources = sources
                                    )

                                    // Selection and expansion are the same flag, so at most one
                                    // bundle shows its targets at a time. Tapping a header moves
                                    // both the selection and the expansion to that bundle, and the
                                    // list stays open.
                                    BundleSelectorHeader(
                                        bundleName = bundleIdentity.displayName,
                                        sourceBadge = bundleIdentity.sourceBadge,
                                        selected = isSelected,
                                        expanded = isSelected,
                                        onClick = {
                                            pickerSelected = info.uid
                                        }
                                    )

                                    // The exit is shorter than the enter, and the fade ends before
                                    // the shrink. This lets the previously selected bundle close
                                    // while the newly tapped one opens.
                                    AnimatedVisibility(
                                        visible = isSelected,
                                        enter = expandVertically(
                                            expandFrom = Alignment.Top,
                                            animationSpec = tween(durationMillis = 300)
                                        ) + fadeIn(animationSpec = tween(durationMillis = 300)),
                                        exit = shrinkVertically(
                                            shrinkTowards = Alignment.Top,
                                            animationSpec = tween(durationMillis = 260)
                                        ) + fadeOut(animationSpec = tween(durationMillis = 220))
                                    ) {
                                        BundleTargetsList(
                                            targets = appTargets,
                                            expandInDialog = true
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // ── COLLAPSED HEADER ──
                        val selectedBundle = bundles.find { it.first.uid == pickerSelected }
                        // When the selection is null or no longer matches any bundle, the
                        // collapsed view shows no header.
                        if (selectedBundle != null) {
                            val (info, source) = selectedBundle
                            val bundleIdentity = rememberPatchBundleIdentity(
                                config = source,
                                bundleName = info.name,
                                isDefault = source?.isDefault
                                    ?: info is PatchBundleInfo.Global && info.isDefault,
                                sources = sources
                            )

                            Column {
                                // Tapping the header opens the full list. The current selection is
                                // kept, so the list scrolls to it.
                                BundleSelectorHeader(
                                    bundleName = bundleIdentity.displayName,
                                    sourceBadge = bundleIdentity.sourceBadge,
                                    selected = true,
                                    expanded = true,
                                    onClick = {
                                        expanded = true
                                    }
                                )

                                BundleSelectorHeader(
                                    bundleName = bundleIdentity.displayName,

                                    sourceBadge = bundleIdentity.sourceBadge,
                                    expanded = false,
                                    onClick = {
                                        expanded = true
                                    },

                                    )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Asks whether to update outdated patches before patching, proceed with them as they are, or
 * cancel. Dismissing the dialog is treated the same as cancel.
 */
@Composable
fun DialogHostScope.OutdatedPatchesDialog(
    packageName: String?,
    outdatedPatches: Map<Int, PluginOutdatedInfo>,
    onCancel: () -> Unit,
    onUpdate: () -> Unit,
    onProceed: () -> Unit
) {
    val sources = rememberSourcesByUid()
    val accent = rememberAppColor(packageName)

    // The three actions are stacked vertically, with Proceed as the accented choice in the middle.
    AppDialog(
        onDismissRequest = onCancel,
        title = stringResource(R.string.home_outdated_patches_dialog_title),
        bodyMessage = stringResource(R.string.home_outdated_patches_dialog_message),
        accentColor = accent,
        buttonActions = {
            AppDialogActions(
                actions = listOf(
                    DialogAction(
                        text = stringResource(R.string.home_outdated_patches_dialog_update_and_patch),
                        onClick = onUpdate,
                        icon = MaterialSymbols.Rounded.Download
                    ),
                    DialogAction(
                        text = stringResource(R.string.home_dialog_unsupported_version_dialog_proceed),
                        onClick = onProceed,
                        accent = true
                    ),
                    DialogAction(
                        text = stringResource(android.R.string.cancel),
                        onClick = onCancel
                    )
                ),
                layout = DialogButtonLayout.Vertical
            )
        }
    ) {
        outdatedPatchesColumnContent(
            outdatedPatches = outdatedPatches,
            sources = sources,
        )
    }
}

/**
 * Confirmation dialog for adding a source. The chosen NewSourceOptions are held here and passed to
 * onConfirm only when the user confirms.
 */
@Composable
fun DialogHostScope.AddSourceConfirmDialog(
    title: String,
    subtitle: String?,
    placeholder: String?,
    leadingContent: @Composable () -> Unit,
    trailingContent: @Composable () -> Unit,
    isGitHubMode: Boolean,
    isLocalSource: Boolean,
    isSavedSource: Boolean,
    onConfirm: (NewSourceOptions) -> Unit,
    onDismiss: () -> Unit,
    confirmText: String = stringResource(R.string.add),
    confirmIcon: ImageVector = MaterialSymbols.Rounded.Extension,
    localSourcePickerEnabled: Boolean = true
) {
    // The options survive recreation because rememberSaveable is used without keys. They do not
    // reset when the title, mode or source arguments change while the dialog stays shown.
    var options by rememberSaveable { mutableStateOf(NewSourceOptions()) }

    // Confirm depends only on localSourcePickerEnabled, not on the options chosen.
    AppDialog(
        onDismissRequest = onDismiss,
        buttonActions = {
            val cancelText = stringResource(android.R.string.cancel)
            AppDialogButtonRow(
                confirmText = confirmText,
                onConfirm = { onConfirm(options) },
                cancelText = cancelText,
                onDismiss = onDismiss,
                confirmIcon = confirmIcon,
                confirmEnabled = localSourcePickerEnabled
            )
        }
    ) {
        // The content shows options but does not own them. Every change comes back through
        // onOptionsChanged, so the value passed to onConfirm is always the latest one.
        addSourceConfirmContent(
            title = title,
            subtitle = subtitle,
            placeholder = placeholder,
            leadingContent = leadingContent,
            trailingContent = trailingContent,
            isGitHubMode = isGitHubMode,
            isLocalSource = isLocalSource,
            isSavedSource = isSavedSource,
            options = options,
            onOptionsChanged = { updatedOptions -> options = updatedOptions }
        )
    }
}
