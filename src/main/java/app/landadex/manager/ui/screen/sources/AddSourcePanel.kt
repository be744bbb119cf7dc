/*
 * Builds the docked panel where the user queues sources to add: remote links typed or pasted into
 * a field, and local files returned by a picker, each listed as a removable row with its check
 * verdict. Remote links live in a RemoteLinksState backed by saveable state, while picked files
 * come in from the caller; both feed the pending list, the hint under the field and the count on
 * the primary button. Pressing the primary button passes only the ready links and the chosen
 * NewSourceOptions to onAddLinks; local files are counted there but not passed. Helpers at the end
 * derive a link's bare form, title and icon from whether its host maps to a CodeHost.
 */
package app.landadex.manager.ui.screen.sources

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.AppDialogTextField
import app.landadex.manager.ui.screen.shared.CardHeadingText
import app.landadex.manager.ui.screen.shared.CommunityPatchesNoticeDialog
import app.landadex.manager.ui.screen.shared.CompactCardIconTile
import app.landadex.manager.ui.screen.shared.CompactListCard
import app.landadex.manager.ui.screen.shared.compactCardGlyphSize
import app.landadex.manager.ui.screen.shared.compactCardSpacing
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.DockedPanel
import app.landadex.manager.ui.screen.shared.icon
import app.landadex.manager.ui.screen.shared.ListRowFold
import app.landadex.manager.ui.screen.shared.PanelHeader
import app.landadex.manager.ui.screen.shared.rememberOpenCommunityPatches
import app.landadex.manager.ui.screen.shared.rememberWhileVisible
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.ToggleRow
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.TooltipIconButton
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.verticalScrollFade
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.viewmodel.HomeSources
import app.landadex.manager.util.CodeHost
import app.landadex.manager.util.toFilePath

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.Content_paste
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Error
import com.composables.icons.materialsymbols.rounded.Groups
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Link
import com.composables.icons.materialsymbols.rounded.Update
import com.composables.icons.materialsymbols.rounded.Upload_file

import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

// Tokenises pasted text into links.
private val LINK_PATTERN = Regex(
    "",
    RegexOption.IGNORE_CASE,
)

/**
 * Returns every match of LINK_PATTERN in the text, in order of appearance, each passed through
 * trimEnd; text with no match gives an empty list.
 */
private fun extractLinks(text: String): List<String> =
    LINK_PATTERN.findAll(text).map { it.value.trimEnd(*charArrayOf()) }.toList()

/**
 * Settings for the remote URL field: no capitalisation or autocorrect, a URI keyboard and a Done
 * action that LinkField wires to committing the input. Internal, so other code in the module can
 * use the same settings.
 */
internal val RemoteUrlKeyboardOptions = KeyboardOptions(
    capitalization = KeyboardCapitalization.None,
    autoCorrectEnabled = false,
    keyboardType = KeyboardType.Uri,
    imeAction = ImeAction.Done,
)

/**
 * The caller owns the picked files and removes them through onRemoveLocal. The link list is owned
 * here and reported through onLinksChanged. The batch options are held inside the panel content
 * and are handed over only when the primary button is pressed.
 */
@Composable
fun AddSourcePanel(
    visible: Boolean,
    onClose: () -> Unit,
    /** Links pending a commit, plus the shared options. */
    onAddLinks: (List<String>, NewSourceOptions) -> Unit,
    onPickLocal: () -> Unit,
    /** Remove one pending local file. */
    onRemoveLocal: (Uri) -> Unit,
    /** Files the picker has returned. */
    pickedBundles: List<HomeSources.PickedBundle>,
    /** Notified whenever the remote-link set changes. */
    onLinksChanged: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Saveable, so an open community notice is restored after a configuration change.
    val showCommunityNotice = rememberSaveable { mutableStateOf(false) }
    // Keyed on the state holder, so the same lambda instance is passed on across recompositions.
    val onCommunityClick = remember(showCommunityNotice) { { showCommunityNotice.value = true } }
    // The Groups title action calls the result. rememberOpenCommunityPatches receives the lambda
    // that opens the notice and decides how it is used.
    val onCommunityConfirm = rememberOpenCommunityPatches(onCommunityClick)

    // Hosted outside DockedPanel, so whether the notice shows depends only on its own flag and not
    // on the panel's content.
    DialogHost(visible = showCommunityNotice.value) {
        val onDismiss = remember(showCommunityNotice) { { showCommunityNotice.value = false } }
        CommunityPatchesNoticeDialog(this, onDismiss = onDismiss)
    }

    // Keep showing the last picked list while the panel animates closed.
    val visiblePickedBundles = rememberWhileVisible(visible, pickedBundles)

    DockedPanel(visible = visible, onDismiss = onClose, modifier = modifier) {
        // One options value applies to the whole batch and starts from the NewSourceOptions
        // defaults.
        val optionsState = rememberSaveable { mutableStateOf(NewSourceOptions()) }

        val remoteLinks = rememberRemoteLinksState(onLinksChanged)
        // Only picked bundles whose adds flag is set count toward the button, though rows are
        // shown for all. For example, three picked files where one has adds false give localCount
        // 2.
        val localCount = visiblePickedBundles.count { it.adds }

        // The header and the action row stay pinned; only the middle part scrolls.
        Column(
            modifier = Modifier.padding(bottom = Defaults.spaceSmall),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PanelHeader(
                title = { Text(stringResource(R.string.sources)) },
            ) {
                TitleAction(
                    icon = MaterialSymbols.Rounded.Groups,
                    contentDescription = stringResource(R.string.sources_dialog_community),
                    onClick = onCommunityConfirm,
                    style = TitleActionStyle.Neutral,
                )
                TitleAction(
                    icon = MaterialSymbols.Rounded.Close,
                    contentDescription = stringResource(R.string.close),
                    onClick = onClose,
                    style = TitleActionStyle.Neutral,
                )
            }

            // Wraps its content, up to the height left over by the header and the action row.
            val scrollState = rememberScrollState()
            // The fade and the scroll modifier read the same scrollState, so the fade follows the
            // real scroll position.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScrollFade(scrollState)
                    .verticalScroll(scrollState)
                    .padding(horizontal = Defaults.spaceLarge)
                    .padding(bottom = Defaults.spaceMedium),
                verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
                horizontalAlignment = Alignment.Start,
            ) {
                PendingSources(remoteLinks, visiblePickedBundles, onRemoveLocal)

                Column(
                    verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // noSources is true only when there are no link entries and no picked files;
                    // in that case the hint below the field shows usage text instead of staying
                    // hidden.
                    LinkField(
                        state = remoteLinks,
                        noSources = remoteLinks.entries.isEmpty() && visiblePickedBundles.isEmpty(),
                    )

                    AppDialogOutlinedButton(
                        text = stringResource(R.string.sources_dialog_local_files),
                        onClick = onPickLocal,
                        modifier = Modifier.fillMaxWidth(),
                        leadingIcon = MaterialSymbols.Rounded.Upload_file,
                    )
                }

                // showChooseApps is always true here, so the group always renders; the pre-release
                // toggle appears only while the link state offers it.
                NewSourceOptionsGroup(
                    options = optionsState.value,
                    onChange = remember(optionsState) { { optionsState.value = it } },
                    showChooseApps = true,
                    offersPrerelease = remoteLinks.offersPrerelease,
                )
            }

            Box(modifier = Modifier.padding(horizontal = Defaults.spaceLarge)) {
                // Two ready links and one counted local file give 3, so the label uses the plural
                // form with "3". Exactly 1 uses the plain Add label, and 0 disables the button.
                val commitCount = remoteLinks.readyLinks.size + localCount
                AppDialogButtonRow(
                    primaryText = if (commitCount > 1) {
                        pluralStringResource(R.plurals.sources_dialog_add_count, commitCount, commitCount.toString())
                    } else {
                        stringResource(R.string.add)
                    },
                    onPrimaryClick = { onAddLinks(remoteLinks.readyLinks, optionsState.value) },
                    primaryEnabled = commitCount > 0,
                )
            }
        }
    }
}

/**
 * Text field bound to state.input, with a trailing button that clears typed text or pastes from
 * the clipboard, the check hint below, and scrolling that keeps the field visible as the pending
 * list grows above it.
 */
@Composable
private fun LinkField(
    state: RemoteLinksState,
    noSources: Boolean,
) {
    val context = LocalContext.current
    val messages: UserMessages = koinInject()
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Read once per composition so the error flag and the hint show the same verdict.
    val inputCheck = state.inputCheck
    // Resolved during composition; the paste itself runs in a coroutine.
    val pasteNoLinks = stringResource(R.string.sources_dialog_paste_no_links)

    val inView = remember { BringIntoViewRequester() }
    val entryCount = state.entries.size
    // Holds the size seen on the previous run of the effect, so only growth triggers a scroll.
    var lastEntryCount by remember { mutableIntStateOf(entryCount) }
    // When an entry is added, wait a frame for the new row and bring the field back into view.
    LaunchedEffect(entryCount) {
        // Going from 1 to 2 entries scrolls the field into view; going from 2 to 1 only records
        // the new size. The effect is keyed on entryCount, so a newer change cancels a scroll that
        // is still waiting for its frame.
        if (entryCount > lastEntryCount) {
            withFrameNanos { }
            inView.bringIntoView()
        }
        // Updated on every run, shrinks included, so the next growth is measured from the current
        // size.
        lastEntryCount = entryCount
    }

    Column(
        modifier = Modifier.bringIntoViewRequester(inView),
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        AppDialogTextField(
            value = state.input,
            onValueChange = remember(state) { state::onInputChange },
            placeholder = { Text(stringResource(R.string.sources_dialog_remote_url_placeholder)) },
            leadingIcon = { Icon(MaterialSymbols.Rounded.Link, contentDescription = null) },
            showError = inputCheck is PatchBundleRepository.RemoteUrlCheck.Rejected,
            keyboardOptions = RemoteUrlKeyboardOptions,
            keyboardActions = KeyboardActions(onDone = { state.commitInput() }),
            trailingContent = {
                if (state.input.isNotEmpty()) {
                    TooltipIconButton(
                        onClick = remember(state) { { state.onInputChange("") } },
                        icon = MaterialSymbols.Rounded.Close,
                        contentDescription = stringResource(R.string.clear),
                    )
                } else {
                    // Reading the Compose clipboard suspends, so the paste runs in the
                    // composition's scope. The no-links message is passed in already resolved
                    // because string resources are read during composition.
                    TooltipIconButton(
                        onClick = {
                            scope.launch { pasteLinkFromClipboard(clipboard, context, state, messages, pasteNoLinks) }
                        },
                        icon = MaterialSymbols.Rounded.Content_paste,
                        contentDescription = stringResource(R.string.paste),
                    )
                }
            },
        )

        RemoteUrlCheckHint(inputCheck, noSources)
    }
}

// Hint under the link field: the verdict on the current input, or a usage hint while nothing is added.
@Composable
private fun RemoteUrlCheckHint(
    check: PatchBundleRepository.RemoteUrlCheck?,
    noSources: Boolean,
) {
    // Shown when the input has a verdict, or when nothing is queued yet. When the check is null
    // and sources exist, the hint is hidden, so the null branch below supplies the usage text only
    // while noSources holds.
    AnimatedVisibility(visible = check != null || noSources) {
        // Rejected shows the reason in the error colour, Accepted shows a success line, and no
        // verdict shows the usage hint in secondary text colour.
        val (icon, tone, message) = when (check) {
            is PatchBundleRepository.RemoteUrlCheck.Rejected -> Triple(
                MaterialSymbols.Rounded.Error,
                MaterialTheme.colorScheme.error,
                stringResource(getHintRes(check.reason)),
            )
            is PatchBundleRepository.RemoteUrlCheck.Accepted -> Triple(
                MaterialSymbols.Rounded.Check_circle,
                SemanticTone.Success.accent,
                stringResource(R.string.sources_dialog_url_valid),
            )
            null -> Triple(
                MaterialSymbols.Rounded.Info,
                dialogSecondaryTextColor(),
                stringResource(R.string.sources_dialog_remote_url_hint),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon and text share the tone, so a rejection colours both.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = tone,
            )
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = tone,
            )
        }
    }
}

/**
 * The per-batch options. Renders nothing when neither the app chooser nor the pre-release toggle
 * is shown.
 */
@Composable
fun NewSourceOptionsGroup(
    options: NewSourceOptions,
    onChange: (NewSourceOptions) -> Unit,
    showChooseApps: Boolean,
    /** Whether the pre-release toggle is shown. */
    offersPrerelease: Boolean,
    modifier: Modifier = Modifier,
) {
    // With neither control to show, nothing is composed, including the modifier.
    if (!showChooseApps && !offersPrerelease) return

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (showChooseApps) {
            ToggleRow(
                title = stringResource(R.string.sources_dialog_choose_apps),
                description = stringResource(R.string.sources_dialog_choose_apps_description),
                checked = options.chooseApps,
                onCheckedChange = remember(onChange, options) {
                    { checked -> onChange(options.copy(chooseApps = checked)) }
                },
            )
        }

        // The pre-release toggle sits inside ListRowFold, which receives offersPrerelease as its
        // visible flag.
        ListRowFold(
            visible = offersPrerelease,
        ) {
            ToggleRow(
                title = stringResource(R.string.sources_management_prerelease_toggle),
                description = stringResource(R.string.sources_management_prerelease_toggle_description),
                checked = options.usePrerelease,
                modifier = Modifier.padding(top = if (showChooseApps) Defaults.spaceSmall else 0.dp),
                onCheckedChange = remember(onChange, options) {
                    { checked -> onChange(options.copy(usePrerelease = checked)) }
                },
            )
        }
    }
}

/**
 * The remote links and local files waiting to be added, each with a remove button.
 */
@Composable
private fun PendingSources(
    state: RemoteLinksState,
    pickedBundles: List<HomeSources.PickedBundle>,
    onRemoveLocal: (Uri) -> Unit,
) {
    // Composes nothing, not even an empty column, when there is nothing to list.
    if (state.entries.isEmpty() && pickedBundles.isEmpty()) return
    Column(
        verticalArrangement = Arrangement.spacedBy(compactCardSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        for (entry in state.entries) {
            // A reason exists only for Rejected; Accepted or no check gives null, and the row then
            // shows the bare link without an error.
            val rejection = (entry.check as? PatchBundleRepository.RemoteUrlCheck.Rejected)?.reason
            PendingSourceRow(
                icon = remoteLinkIcon(entry.link),
                title = remoteLinkTitle(entry.link),
                subtitle = rejection?.let { stringResource(getHintRes(it)) } ?: bareLink(entry.link),
                isError = rejection != null,
                onRemove = remember(state, entry) { { state.remove(entry.link) } },
            )
        }
        for (picked in pickedBundles) {
            val check = picked.check
            // Update, Duplicate and NotBundle get a message line, and other checks get none. Only
            // Duplicate and NotBundle are marked as errors, so an Update row keeps its own icon.
            val errorText = when (check) {
                is PatchBundleRepository.LocalFileCheck.Update ->
                    stringResource(R.string.sources_dialog_local_updates, check.title)

                PatchBundleRepository.LocalFileCheck.Duplicate ->
                    stringResource(R.string.sources_management_already_exists)

                PatchBundleRepository.LocalFileCheck.NotBundle ->
                    stringResource(R.string.sources_dialog_local_invalid_extension)

                else ->
                    null
            }
            // For a file resolving to "/a/b/file", the subtitle becomes "/a/b". A path that is not
            // absolute, with no error text, leaves the subtitle empty.
            PendingSourceRow(
                icon = when (check) {
                    is PatchBundleRepository.LocalFileCheck.Update -> MaterialSymbols.Rounded.Update
                    else -> MaterialSymbols.Rounded.Draft.autoMirrored
                },
                title = picked.name,
                // Otherwise the folder the file sits in, when it resolves to a file path.
                subtitle = errorText
                    ?: picked.uri.toFilePath().takeIf { it.startsWith("/") }?.substringBeforeLast("/")
                    ?: "",
                isError = check == PatchBundleRepository.LocalFileCheck.Duplicate ||
                    check == PatchBundleRepository.LocalFileCheck.NotBundle,
                onRemove = remember(onRemoveLocal, picked) { { onRemoveLocal(picked.uri) } },
            )
        }
    }
}

@Composable
private fun PendingSourceRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    isError: Boolean,
    onRemove: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    CompactListCard(null) {
        // On error the row's own icon is not used; an error glyph in error-container colours
        // replaces it.
        if (isError) {
            CompactCardIconTile(colors.errorContainer, colors.onErrorContainer) {
                Icon(
                    imageVector = MaterialSymbols.Rounded.Error,
                    contentDescription = null,
                    modifier = Modifier.size(compactCardGlyphSize),
                )
            }
        } else {
            CompactCardIconTile {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(compactCardGlyphSize),
                )
            }
        }
        // Takes the remaining width, so the remove button stays at the end of the row.
        CardHeadingText(
            title = title,
            caption = subtitle,
            modifier = Modifier.weight(1f),
        )
        TooltipIconButton(
            onClick = onRemove,
            icon = MaterialSymbols.Rounded.Close,
            contentDescription = stringResource(R.string.remove),
            tint = dialogSecondaryTextColor(),
        )
    }
}

@Composable
private fun rememberRemoteLinksState(onLinksChanged: (List<String>) -> Unit): RemoteLinksState {
    // The list saver returns the list unchanged, so each RemoteLinkEntry must be a value that the
    // saved-state registry can store.
    val entriesState = rememberSaveable(
        stateSaver = listSaver<List<RemoteLinkEntry>, RemoteLinkEntry>(save = { it }, restore = { it }),
    ) { mutableStateOf(emptyList()) }
    val inputState = rememberSaveable { mutableStateOf("") }
    val repository: PatchBundleRepository = koinInject()
    // The holder is rebuilt whenever onLinksChanged or the repository instance changes. Entries
    // and input live in the saveable states passed in, so they survive a rebuild. A caller that
    // passes a new lambda on every recomposition gets a new holder each time.
    return remember(onLinksChanged, repository) {
        RemoteLinksState(CheckRemoteUrlAction(repository), onLinksChanged, entriesState, inputState)
    }
}

/**
 * Invalid maps to the dialog's own message; every other reason uses its messageRes.
 */
private fun getHintRes(rejection: PatchBundleRepository.RemoteSourceRejection): Int = when (rejection) {
    PatchBundleRepository.RemoteSourceRejection.Invalid -> R.string.sources_dialog_url_invalid
    else -> rejection.messageRes
}

// The link without its scheme.
internal fun bareLink(link: String): String = link.substringAfter("://").removePrefix("")

// Lowercased because a host is case-insensitive.
private fun linkHost(link: String): String = bareLink(link).substringBefore('/').lowercase(Locale.US)

/**
 * Null when the host does not map to a CodeHost.
 */
private fun codeHost(link: String): CodeHost? = CodeHost.of(linkHost(link))

// On a known code host the title is the first two path segments; anything else reads as the bare link.
internal fun remoteLinkTitle(link: String): String {
    val bare = bareLink(link)
    // Path segments after the host, with empty ones dropped, so doubled or trailing slashes do not
    // count.
    val parts = bare.substringAfter('/', "").split('/').filter { part -> part.isNotBlank() }
    return when {
        codeHost(link) != null && parts.size >= 2 -> "${parts[0]}/${parts[1]}"
        else -> bare
    }
}

/**
 * The code host's icon when the host is recognised, otherwise the generic link icon.
 */
internal fun remoteLinkIcon(link: String): ImageVector = codeHost(link)?.icon ?: MaterialSymbols.Rounded.Link
