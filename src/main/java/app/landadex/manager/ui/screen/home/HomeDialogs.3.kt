package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.BundleSourceType
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.BundleTypeBadge
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogStack
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.dialogTextColor
import app.landadex.manager.ui.screen.sources.NewSourceOptionsGroup
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Warning

@Composable
fun HomeDialogs(
    patchFlow: PatchFlow,
    viewModel: HomeViewModel,
    onDismiss: () -> Unit,
    settingsNavigation: SettingsNavigation,
) {
    // The offer host wraps the whole stack so every stacked dialog gets the same offer value.
    ApkDownloadHelperOfferHost(viewModel = viewModel) { offer ->
        DialogStack(patchFlow.dialogs.entries) { dialog ->
            HomeDialogContent(
                dialog = dialog,
                patchFlow = patchFlow,
                viewModel = viewModel,
                onDismiss = onDismiss,
                offer = offer,
                settingsNavigation = settingsNavigation
            )
        }
    }
}

@Composable
private fun AddSourceConfirmDialog(
    title: String,
    subtitle: String?,
    description: String,
    icon: @Composable () -> Unit,
    details: (@Composable () -> Unit)?,
    optionsEnabled: Boolean,
    showAllOptions: Boolean,
    showWarning: Boolean,
    onConfirm: (NewSourceOptions) -> Unit,
    onDismiss: () -> Unit,
    visible: Boolean = true,
) {
    // Options live only while this dialog stays in the composition. Toggling visible does not
    // reset them, so reopening the same instance keeps earlier choices.
    var options by remember {
        mutableStateOf(NewSourceOptions())
    }
    AppDialog(
        visible = visible,
        onDismissRequest = onDismiss,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                icon()

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        color = dialogTextColor(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    // With no subtitle the line is skipped. A long subtitle is capped at two lines
                    // with an ellipsis.
                    subtitle?.let {
                        Text(
                            text = it,
                            color = dialogSecondaryTextColor(),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Text(
                        text = description,
                        modifier = Modifier.padding(top = Defaults.SpaceSmall),
                        color = dialogSecondaryTextColor(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }

                // With no details nothing is drawn, and no extra spacing is added.
                details?.invoke()

                // The group reports edits back into the local options. optionsEnabled and
                // showAllOptions are passed through untouched.
                NewSourceOptionsGroup(
                    options,
                    { options = it },
                    optionsEnabled,
                    showAllOptions
                )

                // The warning row appears only when the caller asks for it. The options above
                // still show either way.
                if (showWarning) {
                    val warningColor = SemanticTone.Warning.accent

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Defaults.SpaceSmall),
                        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The content description is null because the text beside the icon already
                        // carries the message.
                        Icon(
                            imageVector = MaterialSymbols.Rounded.Warning,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = warningColor
                        )
                        Text(
                            text = stringResource(R.string.deep_link_add_source_warning),
                            color = warningColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        },
        actions = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel))
            }
            TextButton(onClick = { onConfirm(options) }) {
                // Confirm passes the options as they stand at tap time. Cancel and outside
                // dismissal drop them without calling onConfirm.
                Text(stringResource(R.string.add))
            }
        }
    )
}

/**
 * The nullable fields are optional decorations. A null source hides the icon, a null type hides
 * the badge, and a null detail or note omits that line.
 */
private data class BundleSelectEntry(
    val source: PatchBundleSource?,
    val name: String,
    val summary: String,
    val detail: String?,
    val note: String?,
    val type: BundleSourceType?,
)

@Composable
private fun SimpleBundleSelectDialog(
    entries: List<BundleSelectEntry>,
    onSelect: (BundleSelectEntry) -> Unit,
    onDismiss: () -> Unit,
) {
    /**
     * Each entry becomes one button, in list order. An empty list shows an empty dialog. There is
     * no cancel button, so the only way out without choosing is the dismiss request, and tapping
     * an entry only calls onSelect.
     */
    AppDialog(
        onDismissRequest = onDismiss,
        content = {
            entries.forEach { entry ->
                TextButton(
                    onClick = { onSelect(entry) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    if (entry.source != null) {
                        BundleIcon(entry.source, Modifier.size(40.dp))
                    }

                    // The text column takes whatever width the optional icon leaves.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A weight without fill lets a long name shrink and wrap, which keeps
                            // the badge in view. Weighted children are measured after the badge,
                            // so the badge gets its width first.
                            Text(
                                text = entry.name,
                                modifier = Modifier.weight(1f, fill = false),
                                color = dialogTextColor(),
                                style = MaterialTheme.typography.bodyLarge
                            )
                            entry.type?.let { BundleTypeBadge(it) }
                        }
                        Text(
                            text = entry.summary,
                            color = dialogSecondaryTextColor(),
                            style = MaterialTheme.typography.bodySmall
                        )
                        if (entry.detail != null) {
                            Text(
                                text = entry.detail,
                                color = dialogSecondaryTextColor(),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        if (entry.note != null) {
                            Text(
                                text = entry.note,
                                color = dialogSecondaryTextColor(),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    )
}
