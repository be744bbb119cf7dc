/*
 * Reads viewModel.availablePatches and keeps the app types that offer any of four patch keys. Each
 * kept type gets its own section, holding one item per offered option. Every text-valued option is
 * edited through a single `editing` state: an item's click stores a TextOptions, DialogHost shows
 * TextOptionsDialog for it, and saving writes the trimmed texts in one preferences edit before
 * clearing the state. The Shorts switches skip the dialog and write their preference directly. A
 * final item asks homeViewModel for an update check, after which availablePatches refills and the
 * sections follow.
 */
package app.landadex.manager.ui.screen.settings.advanced

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.manager.AppType
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager.Companion.CHANGE_HEADER
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager.Companion.CUSTOM_BRANDING
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager.Companion.HIDE_SHORTS
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager.Companion.THEME
import app.landadex.manager.domain.manager.base.Preference
import app.landadex.manager.ui.screen.shared.AdaptiveIconCreatorDialog
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppDialogTextField
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.TooltipIconButton
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchOptionsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_awesome
import com.composables.icons.materialsymbols.rounded.Palette
import com.composables.icons.materialsymbols.rounded.Refresh
import com.composables.icons.materialsymbols.rounded.Tune
import com.composables.icons.materialsymbols.rounded.Visibility_off
import kotlinx.coroutines.launch

/**
 * The patch options simple mode applies by itself, per app whose patches the sources offer:
 * custom branding, the header, the theme colours and the Shorts components. Updating the sources
 * loads them again.
 */
@Composable
fun PatchOptionsSection(
    patchOptionsPrefs: PatchOptionsPreferencesManager,
    viewModel: PatchOptionsViewModel,
    homeViewModel: HomeViewModel,
) {
    // Click callbacks are not suspend functions, so preference writes are launched in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    // The dialog open: the texts it edits, by their preferences and titles.
    var editing by remember { mutableStateOf<TextOptions?>(null) }

    // The content lambda receives a non-null TextOptions. Both save and dismiss set editing back
    // to null, which is what closes the dialog.
    DialogHost(editing) { options ->
        TextOptionsDialog(
            options = options,
            onSave = { values ->
                scope.launch {
                    // Fields and values come from the same list in the same order, so zip pairs
                    // them index by index. For example, saving ["My App", ""] for custom branding
                    // stores the name "My App" and an empty icon path.
                    patchOptionsPrefs.edit { options.fields.zip(values).forEach { (field, value) -> this[field.preference] = value } }
                    // Cleared only after the edit block returns, so the dialog closes after the
                    // write rather than before it.
                    editing = null
                }
            },
            onDismiss = { editing = null },
        )
    }

    SettingsColumn {
        // Recomputed on every composition. An app type is kept if its patches contain at least one
        // of the four keys; for example, a YOUTUBE_MUSIC entry with only THEME stays.
        val shown = viewModel.availablePatches.filterValues { patches ->
            listOf(CUSTOM_BRANDING, CHANGE_HEADER, THEME, HIDE_SHORTS).any { it in patches }
        }
        // While loading, an empty map shows neither this state nor any section, only the update
        // item below.
        if (!viewModel.isLoading && shown.isEmpty()) {
            val title = stringResource(R.string.patch_options_none)
            // Wrapping the empty state in SearchableSetting with its own title lets a search find
            // it.
            SearchableSetting(listOf(title)) { EmptyState(title = title, icon = MaterialSymbols.Rounded.Tune) }
        }
        // One section per kept app type, in the map's iteration order.
        shown.forEach { (type, patches) ->
            SettingsSection(title = stringResource(type.titleRes()), icon = MaterialSymbols.Rounded.Tune) {
                SettingsGroup {
                    if (CUSTOM_BRANDING in patches) {
                        // This `when` is an expression over AppType and must stay exhaustive. A
                        // new AppType therefore also needs branches here, at the theme fields and
                        // in titleRes.
                        val (name, icon) = when (type) {
                            AppType.YOUTUBE -> patchOptionsPrefs.customAppNameYouTube to patchOptionsPrefs.customIconPathYouTube
                            AppType.YOUTUBE_MUSIC -> patchOptionsPrefs.customAppNameYouTubeMusic to patchOptionsPrefs.customIconPathYouTubeMusic
                        }
                        val title = stringResource(R.string.patch_options_custom_branding)
                        val nameLabel = stringResource(R.string.patch_options_app_name)
                        val iconLabel = stringResource(R.string.patch_options_icon_path)
                        // Only the icon-path field carries type.packageName as iconFor, so only it
                        // gets the icon creator button. The description shows the stored name, or
                        // the default text while it is blank.
                        SettingsItem(
                            onClick = { editing = TextOptions(title, listOf(TextField(name, nameLabel), TextField(icon, iconLabel, type.packageName))) },
                            title = title,
                            description = name.getAsState().value.ifBlank { stringResource(R.string.patch_options_default) },
                        )
                    }
                    // The header item is offered for YOUTUBE alone, even if another app's patches
                    // contain CHANGE_HEADER.
                    if (CHANGE_HEADER in patches && type == AppType.YOUTUBE) {
                        val title = stringResource(R.string.patch_options_header)
                        val label = stringResource(R.string.patch_options_header_path)
                        SettingsItem(
                            onClick = { editing = TextOptions(title, listOf(TextField(patchOptionsPrefs.customHeaderPath, label))) },
                            title = title,
                            description = patchOptionsPrefs.customHeaderPath.getAsState().value
                                .ifBlank { stringResource(R.string.patch_options_default) },
                        )
                    }
                    // Unlike the text items above, the theme item has no description, so it never
                    // shows the stored colours.
                    if (THEME in patches) {
                        val title = stringResource(R.string.patch_options_theme)
                        val dark = stringResource(R.string.patch_options_dark_color)
                        val light = stringResource(R.string.patch_options_light_color)
                        // YouTube gets a dark and a light field, while YouTube Music gets only the
                        // dark one, so its dialog has a single field.
                        val fields = when (type) {
                            AppType.YOUTUBE -> listOf(
                                TextField(patchOptionsPrefs.darkThemeBackgroundColorYouTube, dark),
                                TextField(patchOptionsPrefs.lightThemeBackgroundColorYouTube, light),
                            )
                            AppType.YOUTUBE_MUSIC -> listOf(TextField(patchOptionsPrefs.darkThemeBackgroundColorYouTubeMusic, dark))
                        }
                        SettingsItem(
                            onClick = { editing = TextOptions(title, fields) },
                            title = title,
                            icon = MaterialSymbols.Rounded.Palette,
                        )
                    }
                    // The Shorts switches appear for YOUTUBE only.
                    if (HIDE_SHORTS in patches && type == AppType.YOUTUBE) {
                        // Delegated reads subscribe to both preferences, so each switch tracks
                        // writes made anywhere. A toggle writes the new value straight away, with
                        // no dialog.
                        val shortcut by patchOptionsPrefs.hideShortsAppShortcut.getAsState()
                        val widget by patchOptionsPrefs.hideShortsWidget.getAsState()
                        SettingsSwitchItem(
                            checked = shortcut,
                            onCheckedChange = { scope.launch { patchOptionsPrefs.hideShortsAppShortcut.update(it) } },
                            title = stringResource(R.string.patch_options_hide_shorts_shortcut),
                            icon = MaterialSymbols.Rounded.Visibility_off,
                        )
                        SettingsSwitchItem(
                            checked = widget,
                            onCheckedChange = { scope.launch { patchOptionsPrefs.hideShortsWidget.update(it) } },
                            title = stringResource(R.string.patch_options_hide_shorts_widget),
                            icon = MaterialSymbols.Rounded.Visibility_off,
                        )
                    }
                }
            }
        }
        // This group is always rendered after the sections, whether the list is loading, empty or
        // filled.
        SettingsGroup {
            // The sources are updated; the options of their new patches come in as they load.
            SettingsItem(
                onClick = {
                    homeViewModel.triggerUpdateCheck()
                },
                title = stringResource(R.string.patch_options_update_sources),
                icon = MaterialSymbols.Rounded.Refresh,
            )
        }
    }
}

/** [iconFor]: the package whose icon the text's path names, made by the icon creator beside the field. */
private data class TextField(val preference: Preference<String>, val label: String, val iconFor: String? = null)

/**
 * The title, together with each field's label, keys the dialog's saved field states.
 */
private data class TextOptions(val title: String, val fields: List<TextField>)

/** Edits [options]' texts; an empty text leaves the patch's own default. */
@Composable
private fun DialogHostScope.TextOptionsDialog(
    options: TextOptions,
    onSave: (List<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    /**
     * Each field gets its own saveable state, seeded once from a blocking read of its preference.
     * Keying by title and label gives a fresh seed whenever a different dialog or field lands at
     * the same position.
     */
    val values = options.fields.map { field ->
        rememberSaveable(options.title, field.label) { mutableStateOf(field.preference.getBlocking()) }
    }
    // The field whose icon is being created; the created icon's path is stored at once.
    val scope = rememberCoroutineScope()
    /**
     * Holds the index into options.fields of the field whose icon is being created, or null when
     * the creator is closed.
     */
    var creating by remember { mutableStateOf<Int?>(null) }
    /**
     * Only the button at a field with non-null iconFor sets creating, so the `!!` reads a value
     * that field has. A created path updates the shown text and is also written to the preference
     * at once, so it stays stored even if this dialog is then cancelled.
     */
    DialogHost(creating) { index ->
        AdaptiveIconCreatorDialog(
            packageName = options.fields[index].iconFor!!,
            onIconCreated = { path ->
                values[index].value = path
                scope.launch { options.fields[index].preference.update(path) }
            },
            onDismiss = { creating = null },
        )
    }
    /**
     * Save hands the trimmed texts back in field order. Cancel and outside dismissal both call
     * onDismiss and discard typed edits.
     */
    AppDialog(
        onDismissRequest = onDismiss,
        title = options.title,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.save),
                onPrimaryClick = { onSave(values.map { it.value.trim() }) },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
            )
        },
    ) {
        // Fields are stacked full width with medium spacing between them.
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)) {
            // The index here matches the field's position in options.fields, which is what
            // creating must hold.
            options.fields.zip(values).forEachIndexed { index, (field, value) ->
                AppDialogTextField(
                    value = value.value,
                    onValueChange = { value.value = it },
                    label = { Text(field.label) },
                    trailingContent = if (field.iconFor == null) null else {
                        {
                            // Opens the icon creator for this field on top of the text dialog.
                            TooltipIconButton(
                                onClick = { creating = index },
                                icon = MaterialSymbols.Rounded.Auto_awesome,
                                contentDescription = stringResource(R.string.adaptive_icon_create),
                            )
                        }
                    },
                )
            }
        }
    }
}

/**
 * Exhaustive over AppType, giving each kept app's section its title.
 */
private fun AppType.titleRes() = when (this) {
    AppType.YOUTUBE -> R.string.patch_options_app_youtube
    AppType.YOUTUBE_MUSIC -> R.string.patch_options_app_youtube_music
}
