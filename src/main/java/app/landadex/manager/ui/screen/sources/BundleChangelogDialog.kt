/*
 * Shows a remote bundle's changelog in a list dialog. The state starts at Loading and is replaced
 * by whatever loadBundleChangelog returns for the source, and the body then shows a spinner, an
 * error message or the parsed markdown nodes. The header's open action appears only once the
 * entries carry a latest page URL. rememberChangelogTranslation hands the text of every
 * non-version node to the content translation. ChangelogNode draws each node through that
 * translation, so version lines stay as written while headings, bullets and paragraphs can show
 * translated.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.ui.screen.home.BundleChangelogState
import app.landadex.manager.ui.screen.home.MarkdownNode
import app.landadex.manager.ui.screen.home.loadBundleChangelog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.rememberContentTranslation
import app.landadex.manager.ui.screen.shared.rememberOpenUrl
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Open_in_new

/** What changed in [source]'s releases since the installed one, loaded from its releases. */
@Composable
fun BundleChangelogDialog(scope: DialogHostScope, source: RemotePatchBundle, onDismiss: () -> Unit) {
    // Keyed on source.uid, so showing another source starts again from Loading and loads once
    // more; for one key the loader runs a single time, with no retry after an Error.
    val state by produceState<BundleChangelogState>(BundleChangelogState.Loading, source.uid) {
        // Whatever loadBundleChangelog yields becomes the state (Loading, Error or Entries), and
        // the when below draws each of them.
        value = loadBundleChangelog(source)
    }
    val openUrl = rememberOpenUrl()
    // While loading or after an error this is an empty list, so nothing is handed to translation;
    // once Entries arrive the nodes change and the remembered text list is rebuilt.
    val translation = rememberChangelogTranslation((state as? BundleChangelogState.Entries)?.parsedMarkdown.orEmpty())
    ListDialog(
        scope,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = { BundleIcon(source, it) },
                title = source.displayTitle,
                subtitle = stringResource(R.string.changelog),
                actions = {
                    (state as? BundleChangelogState.Entries)?.latestPageUrl?.let { url ->
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Open_in_new,
                            contentDescription = stringResource(R.string.open),
                            onClick = { openUrl(url) },
                            style = TitleActionStyle.Neutral,
                        )
                    }
                },
            )
        },
        bottomBar = {
            AppDialogOutlinedButton(text = stringResource(R.string.close), onClick = onDismiss, modifier = Modifier.fillMaxWidth())
        },
    ) {
        // Binding the delegated state to a local val lets the Error and Entries branches
        // smart-cast and read throwable and parsedMarkdown.
        when (val current = state) {
            BundleChangelogState.Loading -> CircularProgressIndicator(Modifier.padding(24.dp))
            is BundleChangelogState.Error -> Text(
                text = stringResource(R.string.changelog_load_failed, current.throwable.message ?: current.throwable.toString()),
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.error,
            )
            is BundleChangelogState.Entries -> DialogLazyList(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The index is ignored and no key is given, so items are identified by position in
                // parsedMarkdown.
                itemsIndexed(current.parsedMarkdown) { _, node -> ChangelogNode(node, translation) }
            }
        }
    }
}

/** The translation of [nodes]: their changes (not the versions) show translated while translation is on. */
@Composable
fun rememberChangelogTranslation(nodes: List<MarkdownNode>): ContentTranslation =
    rememberContentTranslation(remember(nodes) { nodes.filterNot { it is MarkdownNode.Version }.map { it.text } })

/** One block of a changelog, as the changelog dialogs show it; the changes as [translation] shows them. */
@Composable
fun ChangelogNode(node: MarkdownNode, translation: ContentTranslation) {
    // Version nodes skip translation, matching the filter in rememberChangelogTranslation; their
    // line joins text and date with " · ", and listOfNotNull drops a null date, so text "1.4.0"
    // with no date shows just "1.4.0".
    when (node) {
        is MarkdownNode.Version -> Text(
            text = listOfNotNull(node.text, node.date).joinToString(" · "),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 12.dp),
        )
        is MarkdownNode.Heading -> Text(translation.shown(node.text), style = MaterialTheme.typography.titleSmall)
        is MarkdownNode.Bullet -> Text("• ${translation.shown(node.text)}", style = MaterialTheme.typography.bodyMedium)
        is MarkdownNode.Paragraph -> Text(translation.shown(node.text), style = MaterialTheme.typography.bodyMedium)
    }
}
