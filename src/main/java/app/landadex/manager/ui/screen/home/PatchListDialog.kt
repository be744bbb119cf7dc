/*
 * Lists the patches of one or more sections in a list dialog. Folding is kept as a set of section
 * keys in saveable state: a tap on a section's title row adds or removes that section's key.
 * Unfolded sections emit one lazy item per PatchInfo, and PatchRow draws each one as a card shaped
 * by its position in the section. A single translation state, built from every patch's name and
 * description, is remembered over all sections and passed down to each row, so rows show
 * translated or original text together.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.ExpandChevron
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.inGroupShape
import app.landadex.manager.ui.screen.shared.rememberContentTranslation
import app.landadex.manager.ui.screen.shared.segmentGap

/**
 * The patches of one or more [sections] (a source's, or an app's from each source), each section
 * under its title and icon and folded open or shut by a tap on its title; folds last while the
 * dialog with [persistKey] stays.
 *
 * @param showSourceInfo Whether each patch tells the apps it is for.
 */
@Composable
internal fun DialogHostScope.PatchListDialog(
    leadingIcon: @Composable (Modifier) -> Unit,
    title: String,
    subtitle: String,
    sections: List<PatchListSection>,
    showSourceInfo: Boolean,
    persistKey: String,
    onDismiss: () -> Unit,
    accent: Color? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    // Holds the keys of shut sections, so every section starts open. It is restored by
    // rememberSaveable and starts empty again when persistKey changes.
    var folded by rememberSaveable(persistKey) { mutableStateOf(emptySet<String>()) }
    // Title rows, and with them folding, appear only with more than one section or when source
    // info is shown. A lone section without source info lists its patches bare.
    val titled = sections.size > 1 || showSourceInfo
    // The patches' names and descriptions show translated while translation is on.
    val translation = rememberContentTranslation(
        remember(sections) { sections.flatMap { it.patches.filterIsInstance<PatchInfo>() }.flatMap { listOfNotNull(it.name, it.description) } }
    )
    // The dialog host scope is passed explicitly so ListDialog opens within this dialog host.
    ListDialog(
        this,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = leadingIcon,
                title = title,
                subtitle = subtitle,
                accent = accent,
                actions = actions,
            )
        },
    ) {
        DialogLazyList(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(segmentGap),
        ) {
            // all is true for an empty list, so an empty sections list also shows the no-patches
            // text.
            if (sections.all { it.patches.isEmpty() }) {
                item(key = "empty") {
                    Text(
                        text = stringResource(R.string.patches_none),
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            for (section in sections) {
                // Read at composition and captured by the title row's click handler, which uses it
                // to decide whether to remove or add the key.
                val shut = section.key in folded
                if (titled) {
                    // Lazy item keys must be unique within the list. Section keys therefore have
                    // to differ between sections, and the section_ prefix keeps them apart from
                    // patch keys.
                    item(key = "section_${section.key}") {
                        // A tap toggles the section: a shut section's key is removed from folded,
                        // an open section's key is added. Writing the set recomposes the list.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { folded = if (shut) folded - section.key else folded + section.key }
                                .padding(horizontal = 8.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            section.icon(Modifier.size(28.dp))
                            Column(Modifier.weight(1f)) {
                                Text(
                                    text = section.title,
                                    style = MaterialTheme.typography.titleSmall,
                                    color = section.accentColor ?: MaterialTheme.colorScheme.onSurface,
                                    modifier = Modifier.semantics { heading() },
                                )
                                // The count uses the size of all of the section's patches, before
                                // the PatchInfo filter applied to the rows below.
                                Text(
                                    text = pluralStringResource(R.plurals.patch_count, section.patches.size, section.patches.size.toString()),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            // Drawn as expanded while the section is open.
                            ExpandChevron(!shut, Modifier.size(20.dp))
                        }
                    }
                }
                // The title row has already been emitted, so a shut section still shows its header
                // and count, just no patches.
                if (shut) continue
                // Only PatchInfo entries become rows. Index and count are taken from this filtered
                // list, so each card's group shape matches the rows actually shown.
                val patches = section.patches.filterIsInstance<PatchInfo>()
                // Example key: section a, index 2, patch X gives a_2_X. The index keeps two
                // same-named patches in one section from colliding.
                items(patches.withIndex().toList(), key = { "${section.key}_${it.index}_${it.value.name}" }) { (index, patch) ->
                    PatchRow(patch, index, patches.size, section.packageName, showSourceInfo, translation)
                }
            }
        }
    }
}

/** One patch: its name, whether it is on by default, its description, its options and its apps. */
@Composable
private fun PatchRow(patch: PatchInfo, index: Int, count: Int, packageName: String?, showApps: Boolean, translation: ContentTranslation) {
    // The shape comes from inGroupShape with this row's index among count rows, so adjacent cards
    // of a section read as one group.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = inGroupShape(index, count),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight with fill = false lets a long name shrink to leave room for the badges
                // without stretching a short name.
                Text(
                    text = translation.shown(patch.name),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // Patches not included by default carry the expert badge in the warning tone.
                // Universal patches carry a second badge in the default tone.
                if (!patch.include) StatusBadge(stringResource(R.string.sources_patch_expert_badge), tone = SemanticTone.Warning)
                if (patch.isUniversal) StatusBadge(stringResource(R.string.expert_mode_universal_patches))
            }
            // Null and blank descriptions both show nothing, and any other description goes
            // through the translation.
            patch.description?.takeIf { it.isNotBlank() }?.let {
                Text(translation.shown(it), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Null options count as none, and the count line appears only for one or more options.
            val options = patch.options.orEmpty()
            if (options.isNotEmpty()) {
                Text(
                    text = pluralStringResource(R.plurals.patch_option_count, options.size, options.size.toString()),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // showApps is the dialog's showSourceInfo.
            if (showApps) {
                // Null package names are dropped and duplicates removed, and the app this list is
                // for is left out. Example: com.a, com.b, com.a and a null, with packageName
                // com.a, give just com.b. With a null packageName nothing is left out.
                val apps = patch.compatiblePackages.orEmpty().mapNotNull { it.packageName }.distinct()
                    .filterNot { it == packageName }
                // Shown as one comma-separated line, and not at all when no other app remains.
                if (apps.isNotEmpty()) {
                    Text(
                        text = apps.joinToString(),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
