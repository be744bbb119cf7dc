/*
 * Shows a fullscreen, searchable dialog for picking the app language. LanguagePickerDialog loads
 * the supported languages from LanguageRepository and filters them by the query in a search field
 * state. That one state object is shared by the header's search field, the back handler and the
 * filter, so typing recomposes the list. Each matching language is drawn as a LanguageItem radio
 * card. Tapping a card passes its code to onLanguageSelected, and Cancel or an outside dismiss
 * calls onDismiss.
 */
package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.LanguageOption
import app.landadex.manager.ui.screen.shared.LanguageRepository
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.ListSegment
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.SegmentGap
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.animatedListItem
import app.landadex.manager.ui.screen.shared.endsBlock
import app.landadex.manager.ui.screen.shared.rememberOpenUrl
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Language
import com.composables.icons.materialsymbols.rounded.Translate

/**
 * Selection only invokes onLanguageSelected with the tapped code, so closing the dialog after a
 * pick is up to that callback or onDismiss.
 */
@Composable
fun LanguagePickerDialog(
    scope: DialogHostScope,
    currentLanguage: String,
    onLanguageSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val openUrl = rememberOpenUrl()
    val searchState = rememberSearchFieldState()
    // Keyed on context, so the language list is loaded again only when the context changes, not on
    // every recomposition or query change.
    val languages = remember(context) {
        LanguageRepository.getSupportedLanguages(context)
    }
    // Matches the query against display name, native name and language code
    val filteredLanguages = remember(searchState.query, languages) {
        // A blank or whitespace-only query returns the full list unchanged. Otherwise, a query of
        // "en" keeps any option whose code, display name or native name contains "en" in any
        // letter case.
        if (searchState.query.isBlank()) {
            languages
        } else {
            languages.filter { option ->
                option.displayName.contains(searchState.query, ignoreCase = true) ||
                    option.nativeName.contains(searchState.query, ignoreCase = true) ||
                    option.code.contains(searchState.query, ignoreCase = true)
            }
        }
    }
    // Read once outside the lambdas, so the header icon and the search field use the same accent
    // colour.
    val primaryColor = MaterialTheme.colorScheme.primary


    app.landadex.manager.ui.screen.shared.ListDialog(
        dialogState = scope,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = { modifier ->
                    ListDialogHeaderIcon(
                        imageVector = MaterialSymbols.Rounded.Language,
                        accent = primaryColor,
                        modifier = modifier,
                    )
                },
                title = stringResource(R.string.settings_appearance_app_language),
                subtitle = LanguageRepository.getLanguage(currentLanguage, context).displayName,
                state = searchState,
                accent = primaryColor,
            )
        },
        bottomBar = {
            AppDialogOutlinedButton(
                text = stringResource(android.R.string.cancel),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        },
        fullscreen = true
    ) {
        SearchFieldBackHandler(state = searchState)

        DialogLazyList(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(SegmentGap)
        ) {
            // The translate entry appears only while no query is entered, so it never sits above
            // filtered results. Its fixed key "translate" must not collide with any language code.
            if (searchState.query.isBlank()) {
                item(key = "translate") {
                    SettingsItem(
                        onClick = { openUrl("https://app-translations.example/translate") },
                        icon = MaterialSymbols.Rounded.Translate,
                        title = stringResource(R.string.settings_appearance_translate),
                        description = stringResource(R.string.settings_appearance_translations_info_title),
                        modifier = Modifier
                            .animatedListItem(this)
                            .endsBlock()
                    )
                }
            }

            if (filteredLanguages.isEmpty()) {
                item(key = "empty_state") {
                    Text("")
                }
            }

            // Items are keyed by language code, so each row keeps its identity and animation as
            // the filter adds or removes rows. Lazy list keys must be unique, so duplicate codes
            // would fail. The segment is computed from the position in the filtered list. With
            // three matches, indices 0, 1 and 2 of size 3 decide which rows get the first and last
            // shapes.
            itemsIndexed(
                items = filteredLanguages,
                key = { _, option -> option.code }
            ) { index, option ->
                LanguageItem(
                    option = option,
                    isSelected = currentLanguage == option.code,
                    onClick = { onLanguageSelected(option.code) },
                    segment = ListSegment.of(index, filteredLanguages.size),
                    modifier = Modifier.animatedListItem(this)
                )
            }

        }
    }
}

/**
 * Draws one language as a radio card. Its shape and block-end spacing come from the ListSegment,
 * so consecutive cards render as one grouped block.
 */
@Composable
fun LanguageItem(
    option: LanguageOption,
    isSelected: Boolean,
    onClick: () -> Unit,
    segment: ListSegment,
    modifier: Modifier = Modifier
) {
    RadioSelectionCard(
        selected = isSelected,
        onClick = onClick,
        shape = segment.shape,
        modifier = modifier.endsBlock(segment.endsBlock)
    ) {
        // weight(1f) makes the text row take the remaining width inside the card's row scope.
        IconTextRow(
            modifier = Modifier.weight(1f),
            icon = {
                Box(
                    modifier = Modifier.size(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The flag string is shown as large text, centred in a fixed 40dp box so
                    // titles line up across rows.
                    Text(
                        text = option.flag,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            },
            title = option.displayName,
            subtitle = if (option.nativeName != option.displayName) {
                // The native name is shown as a subtitle only when it differs from the display
                // name. If both are "English", only the title shows.
                option.nativeName
            } else {
                null
            }
        )
    }
}
