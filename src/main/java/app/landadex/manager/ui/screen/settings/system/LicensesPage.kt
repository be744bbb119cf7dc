/*
 * Shows a searchable list of open-source libraries read from app assets, and a dialog with the
 * license text for the library the user taps. LicensesPage loads licenses.json and every text file
 * it references off the main thread through readLicenses. It then filters the libraries by the
 * query and renders each one with LibraryRow. Tapping a row stores the library in `active`, which
 * DialogHost turns into a LicenseDialog. AutoLinkText renders that dialog's text with bare http(s)
 * URLs as tappable links. Until loading finishes, the page shows only its header.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.res.AssetManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DetailsDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.ListScrollbar
import app.landadex.manager.ui.screen.shared.ListSegment
import app.landadex.manager.ui.screen.shared.PageHeader
import app.landadex.manager.ui.screen.shared.PinnedHeaderPage
import app.landadex.manager.ui.screen.shared.ScrollToTopButton
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.screen.shared.endsBlock
import app.landadex.manager.ui.screen.shared.SegmentGap
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.verticalScrollFade
import app.landadex.manager.ui.screen.shared.appAccentBorder
import app.landadex.manager.util.isolateLtr
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.ChevronRight
import com.composables.icons.materialsymbols.rounded.Gavel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Top-level list of open-source libraries. Search filters library names and their
 * license names.
 */
@Composable
fun LicensesPage(onBack: () -> Unit) {
    val assets = LocalContext.current.assets
    // Starts as null and is filled once the IO read returns. While it is null, the header has no
    // subtitle, the body returns early and no dialog can open.
    val loaded by produceState<LoadedLicenses?>(null) {
        value = withContext(Dispatchers.IO) { readLicenses(assets) }
    }
    val index = loaded?.index
    var active by remember { mutableStateOf<Library?>(null) }

    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    val listState = rememberLazyListState()
    // Search is enabled only with at least two libraries, so it stays off while loading (a null
    // index counts as 0) and when there is nothing to choose between.
    val hasSearch = (index?.libraries?.size ?: 0) > 1
    val search = rememberSearchFieldState(searchable = hasSearch)
    SearchFieldBackHandler(search)

    // Filter libraries by name or by any of their license names.
    val visibleLibraries = remember(loaded, search.query) {
        // Keyed on loaded and the query, so filtering reruns only when either changes. For
        // example, the query "  mit " is trimmed to "mit" and matches a library named "Submit" or
        // one with a license named "MIT License".
        val snapshot = loaded ?: return@remember emptyList()
        val query = search.query.trim()
        if (query.isEmpty()) snapshot.index.libraries else snapshot.index.libraries.filter { library ->
            library.name.contains(query, ignoreCase = true) ||
                snapshot.licensesOf(library).any { it.name.contains(query, ignoreCase = true) }
        }
    }

    PinnedHeaderPage(
        header = {
            PageHeader(
                title = stringResource(R.string.opensource_licenses),
                subtitle = index?.libraries?.size
                    ?.let { pluralStringResource(R.plurals.library_count, it, it.toString()) },
                onBack = onBack,
                searchState = search,
                searchPlaceholder = stringResource(R.string.opensource_licenses_search),
            )
        },
        scrollable = listState,
    ) { padding ->
        val data = loaded ?: return@PinnedHeaderPage
        // The bottom padding adds the navigation bar inset, so the last row can scroll clear of
        // the system bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .verticalScrollFade(listState),
            state = listState,
            contentPadding = PaddingValues(
                start = padding.horizontal,
                top = padding.top + Defaults.spaceMedium,
                end = padding.horizontal,
                bottom = Defaults.spaceLarge + bottomInset
            ),
            verticalArrangement = Arrangement.spacedBy(SegmentGap)
        ) {
            // When nothing matches, a single empty keyed item is emitted, so the column still has
            // content.
            if (visibleLibraries.isEmpty()) item(key = "search_empty") {}
            // Keys in a LazyColumn must be unique, so the library name is combined with its
            // licenses value. Segment shapes use the filtered size, so the first and last visible
            // rows get the block ends even while searching.
            itemsIndexed(
                visibleLibraries,
                key = { _, library -> library.name + library.licenses }
            ) { itemIndex, library ->
                LibraryRow(
                    library = library,
                    licenses = data.licensesOf(library),
                    segment = ListSegment.of(itemIndex, visibleLibraries.size)
                ) { active = library }
            }
        }

        // The scrollbar padding includes the navigation bar inset, so it ends where the list
        // content does.
        ListScrollbar(
            listState = listState,
            modifier = Modifier.padding(padding.scrollbarPadding(bottomInset))
        )

        ScrollToTopButton(
            listState = listState,
            bottomInset = bottomInset
        )
    }

    // The dialog is shown while active is non-null and dismissing it clears active. The text
    // lookup is remembered per data and library pair, so it does not rerun on recomposition.
    DialogHost(active) { library ->
        loaded?.let { data ->
            val text = remember(data, library) { data.textOf(library) }
            LicenseDialog(library, data.licensesOf(library), text) { active = null }
        }
    }
}

/**
 * Runs on Dispatchers.IO from LicensesPage. It returns the decoded index together with a map from
 * each referenced text file name to that file's content.
 */
private fun readLicenses(assets: AssetManager): LoadedLicenses {
    // Any read or decode failure propagates out of here, so no partial result is returned.
    val index = Json.decodeFromString<LicensesIndex>(readText(assets, "licenses.json"))
    // License texts referenced by licenses and libraries, each read once.
    val textFiles = (index.licenses.values.mapNotNull { it.text } +
        index.libraries.mapNotNull { it.text }).distinct()
    // distinct above means a file shared by several entries, such as two libraries that both name
    // "apache.txt", is read and stored once.
    return LoadedLicenses(index, textFiles.associateWith { readText(assets, it) })
}

/**
 * Names are resolved under the licenses/ asset folder. `use` closes the stream even when reading
 * throws.
 */
private fun readText(assets: AssetManager, name: String): String =
    assets.open("licenses/$name").bufferedReader().use { it.readText() }

@Composable
private fun LibraryRow(
    library: Library,
    licenses: List<License>,
    segment: ListSegment,
    onClick: () -> Unit
) {
    val border = appAccentBorder(null)
    SettingsItemCard(
        onClick = onClick,
        modifier = Modifier.endsBlock(segment.endsBlock),
        outlined = true,
        borderColor = border,
        shape = segment.shape
    ) {
        // Joins the version and the comma-separated license names with " · ", for example "1.2.0 ·
        // Apache-2.0, MIT". Without a version, only the license names remain. The version is
        // wrapped by isolateLtr before joining.
        IconTextRow(
            modifier = Modifier.padding(Defaults.spaceLarge),
            title = library.name,
            subtitle = listOfNotNull(
                library.version?.isolateLtr(),
                licenses.joinToString { it.name }
            ).joinToString(" · "),
            trailingContent = {
                Icon(MaterialSymbols.Rounded.ChevronRight, contentDescription = null)
            }
        )
    }
}

private val urlRegex = Regex("""(https?://[\w./?=&%+-]+)""")

@Composable
private fun DialogHostScope.LicenseDialog(
    library: Library,
    licenses: List<License>,
    text: String,
    onDismiss: () -> Unit
) {
    // A single accent colour is shared by the header icon and the dialog.
    val accent = MaterialTheme.colorScheme.primary
    DetailsDialog(
        onDismiss = onDismiss,
        icon = { modifier ->
            ListDialogHeaderIcon(
                imageVector = MaterialSymbols.Rounded.Gavel,
                accent = accent,
                modifier = modifier
            )
        },
        title = library.name,
        subtitle = licenses.joinToString { it.name },
        accent = accent,
    ) {
        AutoLinkText(text)
    }
}

/**
 * Body text with bare http(s) URLs rendered as tappable links.
 */
@Composable
private fun AutoLinkText(text: String) {
    val linkStyle = TextLinkStyles(SpanStyle(color = MaterialTheme.colorScheme.primary))
    // Keyed on both text and style, so links are rebuilt when the theme's primary colour changes.
    val linked = remember(text, linkStyle) {
        buildAnnotatedString {
            // pos marks the first character not yet appended.
            var pos = 0
            for (match in urlRegex.findAll(text)) {
                append(text.substring(pos, match.range.first))
                withLink(LinkAnnotation.Url(url = match.value, styles = linkStyle)) {
                    append(match.value)
                }
                // range.last is inclusive, so one is added to resume just after the URL.
                pos = match.range.last + 1
            }
            // Appends the tail after the last match, " now" in the example. With no match at all,
            // this appends the whole text unchanged.
            append(text.substring(pos))
        }
    }
    Text(
        text = linked,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium,
    )
}
