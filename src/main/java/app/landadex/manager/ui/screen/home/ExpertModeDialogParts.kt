package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import android.graphics.drawable.Drawable
import app.landadex.manager.R
import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.AppDialogTextField
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.ExpandChevron
import app.landadex.manager.ui.screen.shared.ListScrollbar
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.SelectionSetActions
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.inGroupShape
import app.landadex.patcher.patch.FormFactor
import app.landadex.patcher.patch.Option
import app.landadex.patcher.patch.coerceOptionValue
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Category
import com.composables.icons.materialsymbols.rounded.Public
import com.composables.icons.materialsymbols.rounded.Search_off
import com.composables.icons.materialsymbols.rounded.Warning

/*
 * The parts of the expert-mode dialog: what it lists, the patch groups of a source's list, the
 * selection panel, and the options of a patch.
 */

/**
 * What the expert-mode dialog lists: each source's patches with whether each is on, the options
 * set, how many patches are on, the new patches, and how a patch may be toggled.
 */
data class ExpertPatchSelection(
    val bundles: List<Pair<PatchBundleInfo.Scoped, List<Pair<PatchInfo, Boolean>>>>,
    val options: Map<Int, Map<String, Map<String, Any?>>>,
    val selectedCount: Int,
    val newPatches: Map<Int, Set<String>>,
    val lockStateFor: (PatchInfo) -> PatchLockState,
    /** Whether a source's listed patches differ from its defaults. */
    val hasCustomSelection: (Int, List<Pair<PatchInfo, Boolean>>) -> Boolean,
)

/** The source in view in the selection panel, with its [summary] and the panel's [actions] for it. */
class OpenSource(
    val bundle: PatchBundleInfo.Scoped,
    val summary: String,
    val actions: @Composable ColumnScope.() -> Unit,
)

/** The mark of a form factor other than mobile (mobile apps carry none). */
internal fun FormFactor.mark(): FormFactorMark = marks(setOf(this), this).single()

/** The key a group's fold state is kept under: the list ([items]) and the group's [key]. */
internal fun foldKey(items: Any, key: String): Any = items to key

@Composable
internal fun rememberPatchSectionState() = remember { PatchSectionState() }

/** Whether a patch's name or description holds [query] (ignoring case). */
@Composable
internal fun rememberPatchMatcher(query: String, patches: List<PatchInfo>): (PatchInfo) -> Boolean =
    remember(query, patches) {
        { patch -> patch.name.contains(query, ignoreCase = true) || patch.description?.contains(query, ignoreCase = true) == true }
    }

/** The rows of a source's list in two groups: the app's own patches, then the universal ones (folded). */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun <T> rememberPatchGroups(
    rows: List<T>,
    patchOf: (T) -> PatchInfo,
    enabledOf: (T) -> Boolean,
): List<PatchGroup> {
    val universalTitle = stringResource(R.string.expert_mode_universal_patches)
    return remember(rows, universalTitle) {
        val (universal, own) = rows.partition { patchOf(it).isUniversal }
        listOfNotNull(
            PatchGroup("patches", null, own as List<Any>, MaterialSymbols.Rounded.Category, own.count(enabledOf)).takeIf { own.isNotEmpty() },
            PatchGroup(
                "universal", universalTitle, universal as List<Any>, MaterialSymbols.Rounded.Public, universal.count(enabledOf), defaultExpanded = false,
            ).takeIf { universal.isNotEmpty() },
        )
    }
}

/** Where a row sits in its group: its [shape] and whether it [endsBlock]. */
internal class PatchSegment(val shape: CornerBasedShape, val endsBlock: Boolean)

/**
 * The [groups] of the list [itemsKey] as rows: a header for each titled group, then its rows
 * while it is unfolded (always while [filtering]).
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> LazyListScope.patchGroupRows(
    itemsKey: Any,
    groups: List<PatchGroup>,
    keyOf: (T) -> Any,
    filtering: Boolean,
    folds: PatchFolds,
    onToggle: (PatchGroup) -> Unit,
    accent: Color?,
    content: @Composable LazyItemScope.(T, PatchSegment) -> Unit,
) {
    groups.forEach { group ->
        val expanded = filtering || folds.isExpanded(itemsKey, group)
        val rows = group.items as List<T>
        if (group.title != null) {
            item(key = "$itemsKey:group:${group.key}") {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onToggle(group) }
                        .padding(Defaults.SpaceSmall),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(imageVector = group.icon, contentDescription = null, tint = accent ?: MaterialTheme.colorScheme.primary)
                    Text(group.title, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                    Text("${group.selectedCount}/${rows.size}", color = dialogSecondaryTextColor())
                    ExpandChevron(expanded)
                }
            }
        }
        if (expanded) {
            itemsIndexed(rows, key = { _, row -> keyOf(row) }) { index, row ->
                content(row, PatchSegment(inGroupShape(index, rows.size), index == rows.lastIndex))
            }
        }
    }
}

/** What a source's list shows when none of its patches are listed. */
@Composable
internal fun PatchesListEmptyState(modifier: Modifier = Modifier) =
    EmptyState(stringResource(R.string.expert_mode_no_patches), modifier, icon = MaterialSymbols.Rounded.Search_off)

/** The patches of the source only try to support the app's version. */
@Composable
internal fun UnstableNotice() = Notice(
    stringResource(R.string.expert_mode_unstable_notice),
    Modifier.padding(vertical = Defaults.SpaceSmall),
    icon = MaterialSymbols.Rounded.Warning,
    tone = SemanticTone.Warning,
)

/** The scroll position of a source's list. */
@Composable
internal fun DialogScrollIndicators(listState: LazyListState) = ListScrollbar(listState)

/**
 * Shows the patches' texts machine-translated or as written (the choice the patch list and the
 * changelogs follow too); none while the app's language has no translation.
 */
@Composable
internal fun translateAction(): DialogAction? {
    val translation: ContentTranslation = org.koin.compose.koinInject()
    if (!translation.isAvailable) return null
    return DialogAction(
        stringResource(if (translation.isEnabled) R.string.content_translation_show_original else R.string.content_translation_translate),
        translation::toggle,
    )
}

/** A patch's name ([primary]) with its [badges], and its description ([secondary]). */
@Composable
internal fun PatchCardText(
    primary: String,
    secondary: String?,
    modifier: Modifier = Modifier,
    isDisabled: Boolean = false,
    badges: @Composable RowScope.() -> Unit = {},
) {
    val alpha = if (isDisabled) 0.6f else 1f
    val translation: ContentTranslation = org.koin.compose.koinInject()
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall), itemVerticalAlignment = Alignment.CenterVertically) {
            Text(translation.shown(primary), style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = alpha))
            Row(horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall), content = badges)
        }
        secondary?.let {
            Text(translation.shown(it), style = MaterialTheme.typography.bodySmall, color = dialogSecondaryTextColor().copy(alpha = alpha), maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * The selection panel: named selection sets ([sets]), the defaults and the saved selection, and
 * copying the selection of another app or set into [bundleName] ([candidates], null while none
 * are loaded).
 */
@Composable
internal fun SelectionPanel(
    title: String,
    sets: SelectionSetActions,
    bundleName: String?,
    candidates: List<CopySelectionCandidate>?,
    onCopy: (CopySelectionCandidate) -> Unit,
    onCancelCopy: () -> Unit,
    subtitle: String? = null,
    onStartCopy: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    var name by remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth().padding(Defaults.SpaceMedium), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        subtitle?.let { Text(it, color = dialogSecondaryTextColor()) }
        content()
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.expert_mode_reset_to_default), sets.onApplyRecommended::invoke, enabled = sets.canApplyRecommended),
                DialogAction(stringResource(R.string.expert_mode_restore_saved), sets.onRestoreSaved::invoke, enabled = sets.hasSavedSelection),
            ),
        )
        sets.sets.filterIsInstance<SelectionSetSummary>().forEach { set ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(set.name, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                TitleAction(MaterialSymbols.Rounded.Category, stringResource(R.string.selection_set_apply), { sets.onApply(set.name) })
                TitleAction(MaterialSymbols.Rounded.Search_off, stringResource(R.string.selection_set_delete), { sets.onDelete(set.name) })
                TitleAction(MaterialSymbols.Rounded.Public, stringResource(R.string.selection_set_rename), { sets.onRename(set.name, name.trim()) }, enabled = name.isNotBlank())
            }
        }
        AppDialogTextField(value = name, onValueChange = { name = it }, label = { Text(stringResource(R.string.selection_set_name)) })
        AppDialogActions(listOf(DialogAction(stringResource(R.string.selection_set_save), { sets.onSave(name.trim()) }, enabled = name.isNotBlank())))
        if (candidates == null && bundleName != null && onStartCopy != null) {
            AppDialogActions(listOf(DialogAction(stringResource(R.string.expert_mode_copy_from_bundle, bundleName), onStartCopy)))
        }
        if (candidates != null && bundleName != null) {
            Text(stringResource(R.string.expert_mode_copy_from_bundle, bundleName), style = MaterialTheme.typography.titleSmall)
            candidates.forEach { candidate ->
                Text(
                    "${candidate.sourceSetName ?: candidate.appName} · ${candidate.bundleName} (${candidate.applicableCount}/${candidate.totalPatches})",
                    Modifier.fillMaxWidth().clickable { onCopy(candidate) }.padding(vertical = Defaults.SpaceSmall),
                )
            }
            AppDialogActions(listOf(DialogAction(stringResource(android.R.string.cancel), onCancelCopy)))
        }
    }
}

/**
 * The options of [patch] for [appName] (from the source [isDefaultSource] tells), set to [values]:
 * a switch for each yes/no option, a text field for the others.
 */
@Composable
internal fun DialogHostScope.PatchOptionsDialog(
    patch: PatchInfo,
    packageName: String,
    appName: String,
    appIcon: Drawable?,
    appColor: Color?,
    isDefaultSource: Boolean,
    values: Map<String, Any?>?,
    onChange: (String, Any?) -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = patch.displayName,
    description = appName,
    color = appColor,
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.reset), onReset),
                DialogAction(stringResource(android.R.string.ok), onDismiss),
            ),
        )
    },
) {
    patch.options.orEmpty().forEach { option ->
        val value = if (values != null && option.key in values) values[option.key] else option.default
        OptionField(option, value) { onChange(option.key, it) }
    }
}

@Composable
private fun OptionField(option: Option<*>, value: Any?, onChange: (Any?) -> Unit) {
    val title = option.title ?: option.key
    if (option.type.classifier == Boolean::class) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f))
            Switch(checked = value == true, onCheckedChange = onChange)
        }
    } else {
        val shown = (value as? List<*>)?.joinToString(", ") ?: value?.toString().orEmpty()
        var text by remember(option.key) { mutableStateOf(shown) }
        var synced by remember(option.key) { mutableStateOf(value) }
        if (value != synced) {
            synced = value
            text = shown
        }
        AppDialogTextField(
            value = text,
            onValueChange = { entered ->
                text = entered
                val raw: Any = if (option.type.classifier == List::class) entered.split(',').map(String::trim).filter(String::isNotEmpty) else entered
                // Numbers are read from their text; a value the option can't take is not set.
                val parsed = if (entered.isEmpty()) null else coerceOptionValue(option.type, raw)
                    ?: entered.toLongOrNull()?.let { coerceOptionValue(option.type, it) }
                    ?: entered.toDoubleOrNull()?.let { coerceOptionValue(option.type, it) }
                if (entered.isEmpty() || parsed != null) {
                    synced = parsed
                    onChange(parsed)
                }
            },
            label = { Text(title) },
            showError = option.required && text.isBlank(),
        )
    }
    option.description?.let { Text(it, color = dialogSecondaryTextColor(), style = MaterialTheme.typography.bodySmall) }
}
