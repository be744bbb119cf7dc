/*
 * Compose dialogs for the home screen's apps. They show which patch sources apply to a set of
 * packages, the patches one app carries grouped by source, the hidden apps with single and
 * multi-select unhiding, and confirmations to hide or unhide. Data comes from callers as
 * HomeAppItem values and maps keyed by bundle uid, plus flows from a Koin-injected repository and
 * view model. Nested dialogs are hosted through DialogHost, driven by nullable state such as
 * pendingUnhide or model.openedBundle. The message helpers at the end build the text given to
 * UserMessages.confirming: one app is named, several are counted.
 */
package app.landadex.manager.ui.screen.home

import android.view.HapticFeedbackConstants
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import app.landadex.manager.R
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.patch.appColorFor
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.shared.ActionTone
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.ConfirmItem
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.DockedPanel
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.SwipeAction
import app.landadex.manager.ui.screen.shared.SwipeActionConfig
import app.landadex.manager.ui.screen.shared.SwipeableCardContainer
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.ListDialogItem
import app.landadex.manager.ui.screen.shared.SelectionAction
import app.landadex.manager.ui.screen.shared.SelectionActionBar
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.sources.SourceAppsDialog
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.inGroupShape
import app.landadex.manager.ui.screen.shared.itemSpacing
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.screen.shared.rememberBundleAccent
import app.landadex.manager.ui.screen.shared.rememberSelectionState
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid
import app.landadex.manager.ui.screen.shared.rememberWindowSize
import app.landadex.manager.ui.screen.shared.segmentGap
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel
import app.landadex.manager.util.formatRelativeTime
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Layers
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Tune
import com.composables.icons.materialsymbols.rounded.Visibility
import com.composables.icons.materialsymbols.rounded.Visibility_off

/**
 * Lists every bundle with at least one patch compatible with any of the given packages, one row
 * per bundle. Each row shows how many of the packages that bundle covers and how many of them were
 * kept from it.
 */
@Composable
internal fun DialogHostScope.AppPatchSourcesDialog(
    packages: Set<String>,
    onDismiss: () -> Unit,
    model: SourceAppsViewModel = koinViewModel()
) {
    val patchBundleRepository = koinInject<PatchBundleRepository>()
    val messages = koinInject<UserMessages>()
    // Fallback text used when formatRelativeTime returns null for a bundle's update time.
    val lastPatchedLabel = stringResource(R.string.home_app_patch_sources_last)

    // Until the repository emits, this is an empty map, so every package maps to an empty set and
    // the list has no rows.
    val bundleInfo by patchBundleRepository.bundleInfoFlow.collectAsStateWithLifecycle(
        initialValue = emptyMap()
    )
    // Maps a uid to its source entry. A uid present in bundleInfo may be missing here, which is
    // why rows fall back to the uid as title, a generic icon and no configure button.
    val bundleLookup = rememberSourcesByUid()
    // Package name to the set of uids it was kept from; a package missing from the map counts as
    // not kept for any uid.
    val keptFrom by model.keptFrom.collectAsStateWithLifecycle(initialValue = emptyMap())

    // For each package, the uids of bundles with a compatible patch. Example: packages {a, b},
    // bundle 1 has a patch for a, bundle 2 patches for both, giving a→{1,2} and b→{2}.
    val sourceToUids = remember(bundleInfo, packages) {
        packages.associateWith { pkg ->
            bundleInfo.entries
                .filter { (_, info) -> info.patches.any { it.compatibleWith(pkg) } }
                .mapTo(mutableSetOf()) { it.key }
        }
    }

    // Builds (uid, title, kept to covered) per bundle, sorted by lowercased title so case does not
    // change the order. Continuing the example with keptFrom[a]={2}: uid 1 covers [a] with 0 kept,
    // giving 0 to 1. Uid 2 covers [a, b] with 1 kept, giving 1 to 2.
    val rows = remember(sourceToUids, keptFrom, bundleLookup, packages) {
        // distinct makes a bundle that covers several packages appear as a single row.
        val uids = sourceToUids.values.flatten().distinct()
        uids.map { uid ->
            val packagesIn = packages.filter { sourceToUids[it]?.contains(uid) == true }
            val kept = packagesIn.count { keptFrom[it]?.contains(uid) == true }
            val title = bundleLookup[uid]?.displayTitle ?: uid.toString()
            Triple(uid, title, kept to packagesIn.size)
        }.sortedBy { it.second.lowercase() }
    }

    // Hosts the source page for a bundle opened by a row's configure button; closeBundlePage is
    // its dismiss action.
    DialogHost(model.openedBundle) { source ->
        SourceAppsDialog(this, onDismiss = model::closeBundlePage, source = source)
    }

    // The title is pluralised by the number of packages, not by the number of rows.
    AppDialog(
        onDismissRequest = onDismiss,
        title = pluralStringResource(
            R.plurals.home_app_patch_sources_title,
            packages.size,
            packages.size.toString()
        ),
        description = stringResource(R.string.home_app_patch_sources_description),
        scrollable = false,
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(R.string.close),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) {
        DialogLazyList(
            verticalArrangement = Arrangement.spacedBy(segmentGap),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Rows are keyed by uid so items keep their identity when the title sort reorders
            // them. Index and size are passed to inGroupShape for the row's position in the group.
            itemsIndexed(rows, key = { _, row -> row.first }) { i, (uid, title, ratio) ->
                val entry = bundleLookup[uid]

                ListDialogItem(
                    modifier = Modifier.fillMaxWidth(),
                    shape = inGroupShape(i, rows.size),
                    selected = false,
                    leadingIcon = {
                        if (entry != null) {
                            // The icon is drawn as selected when the bundle is enabled.
                            BundleIcon(
                                source = entry,
                                modifier = Modifier.size(40.dp),
                                selected = entry.enabled
                            )
                        } else {
                            // Generic layers icon for a uid that has no entry in bundleLookup.
                            Icon(
                                imageVector = MaterialSymbols.Rounded.Layers,
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    },
                    onClick = {},
                    headlineContent = {
                        Text(
                            text = title,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    },
                    supportingContent = {
                        val detail = when {
                            // Unknown bundle: with more than one covered package it shows kept
                            // over covered, otherwise the fixed applied-once text.
                            entry == null -> if (ratio.second > 1) {
                                pluralStringResource(R.plurals.home_app_source_applied_across, ratio.second, ratio.first, ratio.second)
                            } else {
                                stringResource(R.string.home_app_source_applied_once)
                            }
                            else -> when {
                                // Known bundle covering several packages shows kept over covered,
                                // e.g. ratio 1 to 2 shows 1 of 2. Only a single covered package
                                // reaches the next two branches.
                                ratio.second > 1 -> pluralStringResource(R.plurals.home_app_source_kept_from, ratio.second, ratio.first, ratio.second)
                                // With one package that was kept from this bundle, shows how long
                                // ago the bundle was updated. With one package not kept from it,
                                // the else branch shows 0 of 1.
                                ratio.first == 1 -> formatRelativeTime(entry.updatedAt)
                                    ?.let { stringResource(R.string.home_app_source_patched_ago, it) }
                                    ?: lastPatchedLabel
                                else -> pluralStringResource(
                                    R.plurals.home_app_source_kept_from,
                                    ratio.second,
                                    ratio.first,
                                    ratio.second
                                )
                            }
                        }
                        Text(
                            text = detail,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    action = if (entry != null) ({
                        // Opening the page in the model sets the bundle that the DialogHost above
                        // shows.
                        IconButton(onClick = {
                            model.openBundlePage(entry)
                        }) {
                            Icon(
                                imageVector = MaterialSymbols.Rounded.Tune,
                                contentDescription = stringResource(R.string.configure)
                            )
                        }
                    }) else null
                )
            }
        }
    }
}

/**
 * Shows an app's patches in one section per source bundle, with the app icon, a total patch count
 * and an optional button to open the app.
 */
@Composable
fun DialogHostScope.AppPatchesDialog(
    item: HomeAppItem,
    patchesByBundle: Map<Int, List<PatchInfo>>,
    bundleNames: Map<Int, String>,
    onDismiss: () -> Unit,
    showSourceInfo: Boolean = false,
    onOpenApp: (() -> Unit)? = null
) {
    val bundleLookup = rememberSourcesByUid()
    // key(bundleUid) ties each rememberBundleAccent call to its uid rather than to its position in
    // the iteration, so accents stay with their bundle when the keys change. Uids missing from
    // bundleLookup map to null.
    val bundleAccents = patchesByBundle.keys.associateWith { bundleUid ->
        key(bundleUid) {
            bundleLookup[bundleUid]?.let { rememberBundleAccent(it) }
        }
    }

    // Sections are sorted so that bundles whose patches are all universal come last, because false
    // sorts before true. Ties are broken by name, or by the uid string when unnamed. A bundle with
    // an empty patch list also counts as all-universal. Within a section, app-specific patches
    // come first, then universal ones, each group sorted by name.
    val resolvedPatches = remember(patchesByBundle, bundleNames, item.packageName, bundleLookup, bundleAccents) {
        // Sections get an accent colour only when the app has patches from more than one bundle;
        // with a single source the accent is null.
        val multiSource = patchesByBundle.size > 1
        patchesByBundle.entries
            .sortedWith(compareBy(
                { (_, patches) -> patches.all { it.isUniversal } },
                { (bundleUid, _) -> bundleNames[bundleUid] ?: bundleUid.toString() },
            ))
            .map { (bundleUid, patches) ->
                val segmentPatches = patches
                    .partition { it.isUniversal }
                    .let { (universal, specific) ->
                        specific.sortedBy { it.name } + universal.sortedBy { it.name }
                    }

                // Stable fallback hue derived from the bundle uid
                val hue = (bundleUid.hashCode() * 2654435761L and 0xFFFFFFFFL).toFloat() % 360f
                // When a bundle has no entry to take an accent from, the hue is computed from its
                // uid. The 32-bit mask keeps the product non-negative even for negative uids, so
                // the hue stays in [0, 360).
                val accent = if (multiSource) {
                    bundleAccents[bundleUid] ?: Color.hsl(hue, 0.55f, 0.6f)
                } else {
                    null
                }

                // The uid string is the section key, so it must be unique per bundle.
                PatchListSection(
                    key = bundleUid.toString(),
                    title = bundleNames[bundleUid] ?: bundleUid.toString(),
                    patches = segmentPatches,
                    packageName = item.packageName,
                    accentColor = accent,
                    icon = {
                        val entry = bundleLookup[bundleUid]
                        if (entry != null) {
                            // The same icon fallback as the sources dialog: the bundle's own icon
                            // when known, generic layers otherwise.
                            BundleIcon(source = entry, modifier = it, selected = entry.enabled)
                        } else {
                            Icon(
                                imageVector = MaterialSymbols.Rounded.Layers,
                                contentDescription = null,
                                modifier = it,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                )
            }
    }

    // The subtitle counts every patch across all sections. persistKey is built from the item id,
    // so each app gets its own key.
    PatchListDialog(
        leadingIcon = { modifier ->
            AppIcon(
                modifier = modifier,
                packageInfo = item.packageInfo,
                packageName = if (item.packageInfo == null) item.packageName else null,
                contentDescription = null,
                placeholderColors = item.gradientColors
            )
        },
        title = item.displayName,
        subtitle = pluralStringResource(
            R.plurals.patch_count,
            resolvedPatches.sumOf { section -> section.patches.size },
            resolvedPatches.sumOf { section -> section.patches.size }.toString()
        ),
        sections = resolvedPatches,
        showSourceInfo = showSourceInfo,
        persistKey = "app_patches_${item.id}",
        onDismiss = onDismiss,
        accent = remember(patchesByBundle, item.packageName) {
            // The dialog accent is derived from all patches of every bundle for this package and
            // recomputed only when those inputs change.
            appColorFor(
                patches = patchesByBundle.values.asSequence().flatten(),
                packageName = item.packageName
            )
        },
        actions = {
            onOpenApp?.let {
                // The open action appears only when a caller passes onOpenApp.
                TitleAction(
                    icon = MaterialSymbols.Rounded.Open_in_new.autoMirrored,
                    contentDescription = stringResource(R.string.open),
                    onClick = it,
                    style = TitleActionStyle.Neutral
                )
            }
        }
    )
}

/**
 * Lists hidden apps. Tapping a row opens the app, swiping a row to the end unhides it at once, and
 * long-pressing enters a multi-select mode whose bottom bar unhides the chosen apps after
 * confirmation. The show-all action confirms unhiding every app.
 */
@Composable
fun DialogHostScope.HiddenAppsDialog(
    hiddenApps: List<HomeAppItem>,
    onUnhideApp: (String) -> Unit,
    onUnhideMultiple: (Set<String>) -> Unit = {},
    onOpenApp: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val messages = koinInject<UserMessages>()
    val windowSize = rememberWindowSize()
    // Spacing between rows follows the current window size.
    val dialogItemSpacing = windowSize.itemSpacing

    // The mode flag and the selection are changed together. Long press sets the flag and toggles
    // the item, while closing the bar or confirming clears both.
    var isMultiSelectMode by remember { mutableStateOf(false) }
    val selectionState = rememberSelectionState()

    // Drop selections for apps that are no longer hidden
    LaunchedEffect(hiddenApps) {
        // Runs again whenever the list changes. For example, with {a, b} selected and a unhidden
        // elsewhere, the selection becomes {b} and the mode stays on. The mode ends only when
        // nothing is left selected.
        val keepIds = hiddenApps.mapTo(mutableSetOf()) { it.id }
        selectionState.retain { it in keepIds }
        if (selectionState.isEmpty()) isMultiSelectMode = false
    }

    val view = LocalView.current
    // One swipe configuration is built here and passed to every row.
    val unhideSwipe = rememberUnhideSwipeAction()

    // A non-null list opens the confirmation; both the show-all action and the selection bar set
    // it.
    var pendingUnhide by remember { mutableStateOf<List<HomeAppItem>?>(null) }

    DialogHost(
        pendingUnhide
    ) { toUnhide ->
        UnhideAppsDialog(
            apps = toUnhide,
            onConfirm = messages.confirming(toUnhide.appsShownMessage()) {
                // Clears the pending list first so the confirmation closes, unhides by id set,
                // then leaves multi-select mode with an empty selection.
                pendingUnhide = null
                onUnhideMultiple(toUnhide.mapTo(mutableSetOf()) { it.id })
                isMultiSelectMode = false
                selectionState.clear()
            },
            onDismiss = { pendingUnhide = null }
        )
    }

    // Read once in composable scope so the header icon and the header accent use the same colour.
    val primary = MaterialTheme.colorScheme.primary

    ListDialog(
        this,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = { modifier ->
                    ListDialogHeaderIcon(
                        imageVector = MaterialSymbols.Rounded.Visibility_off,
                        accent = primary,
                        modifier = modifier
                    )
                },
                title = stringResource(R.string.home_app_hidden_apps_title),
                subtitle = pluralStringResource(
                    R.plurals.home_category_app_count,
                    hiddenApps.size,
                    hiddenApps.size.toString()
                ),
                accent = primary,
                actions = {
                    AnimatedVisibility(
                        visible = hiddenApps.isNotEmpty() && !isMultiSelectMode,
                        enter = Animations.headerActionEnter,
                        exit = Animations.headerActionExit,
                    ) {
                        // Hidden while the list is empty or while multi-select is on, so show-all
                        // cannot run alongside a selection.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Visibility,
                            contentDescription = stringResource(R.string.show_all),
                            onClick = { pendingUnhide = hiddenApps },
                            style = TitleActionStyle.Neutral,
                        )
                    }
                }
            )
        },
        bottomBar = if (isMultiSelectMode) {
            {
                // The bar's lambdas are remembered so they keep their identity across
                // recompositions. Each is rebuilt only when the state it reads changes.
                val closeSelection = remember(selectionState) {
                    {
                        isMultiSelectMode = false
                        selectionState.clear()
                    }
                }
                // hiddenApps is a remember key so the filter never runs on an older list. The
                // result keeps list order, not the order of selection.
                val unhideSelected = remember(hiddenApps, selectionState) {
                    {
                        pendingUnhide = hiddenApps.filter { selectionState.contains(it.id) }
                    }
                }
                // Select all replaces the selection with every current id.
                val selectAll = remember(selectionState, hiddenApps) {
                    { selectionState.setAll(hiddenApps.map { it.id }) }
                }
                val clearSelection = remember(selectionState) { { selectionState.clear() } }

                val actions = listOf(
                    SelectionAction(
                        icon = MaterialSymbols.Rounded.Visibility,
                        label = stringResource(R.string.unhide),
                        onClick = unhideSelected,
                        tone = ActionTone.Tertiary
                    )
                )
                // Dismissing the docked panel leaves multi-select mode the same way as the bar's
                // own dismiss.
                DockedPanel(
                    visible = true,
                    onDismiss = closeSelection
                ) {
                    SelectionActionBar(
                        selectedCount = selectionState.size,
                        totalCount = hiddenApps.size,
                        onSelectAll = selectAll,
                        actions = actions,
                        onClearSelection = clearSelection,
                        onDismiss = closeSelection,
                    )
                }
            }
        } else {
            {
                // Outside multi-select mode the bottom bar is a plain close button.
                AppDialogOutlinedButton(
                    text = stringResource(R.string.close),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    ) {
        DialogLazyList(
            verticalArrangement = Arrangement.spacedBy(dialogItemSpacing),
            modifier = Modifier.fillMaxWidth()
        ) {
            // The empty-state item is added only when nothing is hidden; items below then emits no
            // rows.
            if (hiddenApps.isEmpty()) {
                item(key = "empty_state") {
                    HiddenAppsEmptyState()
                }
            }

            // Rows are keyed by app id. Long-pressing a row that is already selected while in
            // multi-select mode toggles it off. Swiping unhides the single app directly, without
            // the confirmation dialog.
            items(hiddenApps, key = { it.id }) { app ->
                HiddenAppRow(
                    app = app,
                    isSelected = app.id in selectionState,
                    isMultiSelectMode = isMultiSelectMode,
                    onClick = {
                        if (isMultiSelectMode) {
                            // In multi-select mode a tap only toggles the selection and never
                            // opens the app.
                            selectionState.toggle(app.id)
                        } else {
                            onOpenApp(app.id)
                        }
                    },
                    onLongClick = {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        isMultiSelectMode = true
                        selectionState.toggle(app.id)
                    },
                    onDismissToEnd = {
                        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                        onUnhideApp(app.id)
                        false
                    },
                    unhideSwipeAction = unhideSwipe
                )
            }
        }
    }
}

/**
 * Confirmation for unhiding one or more apps. It lists each app's name with a visibility icon,
 * pluralises the title by count and is marked as not destructive.
 */
@Composable
fun DialogHostScope.UnhideAppsDialog(
    apps: List<HomeAppItem>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    ConfirmDialog(
        this,
        title = pluralStringResource(R.plurals.home_apps_unhide_title, apps.size, apps.size.toString()),
        message = stringResource(R.string.home_apps_unhide_message),
        confirmText = stringResource(R.string.unhide),
        isDestructive = false,
        items = apps.map { ConfirmItem(MaterialSymbols.Rounded.Visibility, it.displayName) },
        onConfirm = onConfirm,
        onDismiss = onDismiss
    )
}

/**
 * Confirmation for hiding one app, tinted with the app's colour and showing a preview card of the
 * app with a will-be-hidden line.
 */
@Composable
fun DialogHostScope.HideAppDialog(
    item: HomeAppItem,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val accentColor = rememberAppColor(packageName = item.packageName)

    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_app_hide_title),
        description = stringResource(R.string.home_app_hide_message),
        color = accentColor,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.hide),
                onPrimaryClick = onConfirm,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
                primaryIcon = MaterialSymbols.Rounded.Visibility_off
            )
        }
    ) {
        // The preview card's click does nothing, so tapping it leaves the dialog unchanged.
        AppCardLayout(
            modifier = Modifier.fillMaxWidth(),
            gradientColors = item.gradientColors,
            onClick = {}
        ) {
            AppCardContent(
                source = item.packageName,
                packageInfo = item.packageInfo,
                label = item.displayName,
                subtitle = AppCardLine(stringResource(R.string.home_app_will_be_hidden))
            )
        }
    }
}

/**
 * Wraps [onUnhide] with [UserMessages.confirming], using the "shown" message for this app.
 */
@Composable
internal fun HomeAppItem.unhideReporting(
    onUnhide: (String) -> Unit
): () -> Unit {
    val messages = koinInject<UserMessages>()
    // The message is built from a one-element list, so the named variant is used. The returned
    // lambda passes this item's id to onUnhide.
    return messages.confirming(listOf(this).appsShownMessage()) {
        onUnhide(id)
    }
}

/**
 * Text reported when these apps are hidden: the app's name for exactly one, a count otherwise.
 */
@Composable
internal fun List<HomeAppItem>.appsHiddenMessage() =
    appsVisibilityMessage(
        singleNamedRes = R.string.home_app_hidden_named,
        pluralRes = R.plurals.home_apps_hidden_count
    )

/**
 * The shown counterpart of appsHiddenMessage, used when apps are unhidden.
 */
@Composable
internal fun List<HomeAppItem>.appsShownMessage() =
    appsVisibilityMessage(
        singleNamedRes = R.string.home_app_shown_named,
        pluralRes = R.plurals.home_apps_shown_count
    )

/** Named message for a single app, otherwise a plural count message. */
@Composable
private fun List<HomeAppItem>.appsVisibilityMessage(
    @StringRes singleNamedRes: Int,
    @PluralsRes pluralRes: Int,
): String {
    // singleOrNull is null for an empty list as well as for several apps. So an empty list yields
    // the plural message with 0, and three apps yield it with "3".
    return singleOrNull()?.let { stringResource(singleNamedRes, it.displayName) }
        ?: pluralStringResource(pluralRes, size, size.toString())
}

/** What the hidden apps dialog shows while no app is hidden. */
@Composable
private fun HiddenAppsEmptyState() {
    EmptyState(
        title = stringResource(R.string.home_app_hidden_apps_empty),
        icon = MaterialSymbols.Rounded.Visibility,
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * One hidden app: its card, which [onClick] and [onLongClick] act on, swiped towards the end to
 * show it again through [onDismissToEnd].
 */
@Composable
private fun HiddenAppRow(
    app: HomeAppItem,
    isSelected: Boolean,
    isMultiSelectMode: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDismissToEnd: () -> Boolean,
    unhideSwipeAction: SwipeActionConfig,
) {
    // Swiping is disabled in multi-select mode, so a swipe cannot unhide an app while a selection
    // is being made. The swipe action returns whatever onDismissToEnd returns.
    SwipeableCardContainer(
        endAction = SwipeAction(unhideSwipeAction) { onDismissToEnd() },
        enabled = !isMultiSelectMode,
    ) {
        // selected is null outside multi-select mode and true or false inside it.
        HomeAppCard(
            item = app,
            onClick = onClick,
            selected = if (isMultiSelectMode) isSelected else null,
            onLongClick = onLongClick,
        )
    }
}
