/*
 * Shows a settings row for an optional GitHub token and a dialog to edit it. The row's icon,
 * colours and summary show whether a token is stored and whether the view model has flagged it as
 * rejected. The dialog keeps the typed text and the export choice in saveable state. It runs the
 * supplied suspend check on the trimmed token when it opens, and again before saving a value that
 * has no result yet, storing each result together with the exact text it was made for. A footer
 * turns the checking flag and the matching result into a text, icon and tone, and saving or
 * removing sends the trimmed token and export flag back to the view model.
 */
package app.landadex.manager.ui.screen.settings.advanced

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.network.api.GitHubPatCheck
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.AppDialogTextField
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.StatusCircleIcon
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.rememberLatest
import app.landadex.manager.ui.screen.shared.rememberOpenUrl
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.fontawesome.FontAwesome
import com.composables.icons.fontawesome.brands.Github
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Cloud_off
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Error
import com.composables.icons.materialsymbols.rounded.Hourglass_empty
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Save
import com.composables.icons.materialsymbols.rounded.Upload
import com.composables.icons.materialsymbols.rounded.Vpn_key
import com.composables.icons.materialsymbols.rounded.Warning
import kotlinx.coroutines.launch

/**
 * Advanced setting entry for the optional GitHub Personal Access Token.
 */
@Composable
fun GitHubPatSettingsItem(
    model: SettingsViewModel
) {
    val prefs = model.prefs
    val gitHubPat by prefs.gitHubPat.getAsState()
    val includeGitHubPatInExports by prefs.includeGitHubPatInExports.getAsState()
    // Until the flow emits, the row treats the token as not rejected, so no warning flashes on
    // first draw.
    val gitHubPatRejected by model.gitHubPatRejected.collectAsStateWithLifecycle(
        initialValue = false
    )
    // Saveable, so an open dialog stays open after a configuration change.
    var showDialog by rememberSaveable { mutableStateOf(false) }

    // A token made only of whitespace counts as not configured and gets the neutral summary.
    val isConfigured = gitHubPat.isNotBlank()
    // A rejected token takes precedence over the configured state.
    val status = when {
        gitHubPatRejected -> SemanticTone.Warning
        isConfigured -> SemanticTone.Primary
        else -> SemanticTone.Neutral
    }

    // Description and colours follow the same priority: rejected, then configured, then empty. A
    // stored token that was rejected shows the rejected text with a Warning icon. With no token at
    // all, the Check icon still appears, but in neutral colours.
    SettingsItem(
        onClick = { showDialog = true },
        title = stringResource(R.string.settings_advanced_github_pat),
        description = stringResource(
            when {
                gitHubPatRejected -> R.string.settings_advanced_github_pat_rejected
                isConfigured -> R.string.settings_advanced_github_pat_configured
                else -> R.string.settings_advanced_github_pat_summary
            }
        ),
        icon = MaterialSymbols.Rounded.Vpn_key,
        leadingContent = {
            StatusCircleIcon(
                icon = if (gitHubPatRejected) MaterialSymbols.Rounded.Warning else MaterialSymbols.Rounded.Check,
                containerColor = status.container,
                contentColor = status.content
            )
        }
    )

    DialogHost(showDialog) {
        // The dialog reads the stored token and export flag as its starting values. Save writes
        // both through one setGitHubPat call and then hides the dialog, while dismiss only hides
        // it.
        GitHubPatDialog(
            token = gitHubPat,
            includeInExports = includeGitHubPatInExports,
            onCheck = model::checkGitHubPat,
            onSave = { token, includeInExports ->
                model.setGitHubPat(token, includeInExports)
                showDialog = false
            },
            onDismiss = { showDialog = false }
        )
    }
}

/**
 * Edits one token and its export flag. Nothing reaches the view model until Save or Remove is
 * pressed.
 */
@Composable
private fun DialogHostScope.GitHubPatDialog(
    token: String,
    includeInExports: Boolean,
    onCheck: suspend (String) -> GitHubPatCheck,
    onSave: (token: String, includeInExports: Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // Seeded from the stored token only when first created, so later changes to token do not
    // overwrite what the user typed.
    var value by rememberSaveable { mutableStateOf(token) }
    // Local copy of the export choice, applied on save.
    var includeInExportsState by rememberSaveable { mutableStateOf(includeInExports) }
    // Result of the last check, tagged with the token it was produced for
    // so a result for a different entry never displays.
    var checking by remember { mutableStateOf(false) }
    // Plain remember, so the result and the checking flag are lost on recreation. The opening
    // check then runs again for the saved text.
    var lastCheck by remember { mutableStateOf<Pair<String, GitHubPatCheck>?>(null) }

    val coroutineScope = rememberCoroutineScope()
    val openUrl = rememberOpenUrl()
    // Checks, result matching and saving all use the trimmed text. For example, typing "abc "
    // still matches a result stored for "abc".
    val trimmed = value.trim()
    // Null when nothing was checked or the text changed since the last check. Only one result is
    // kept: after checking "abc", typing "abcd" hides it, and deleting the "d" brings it back.
    val currentCheck = lastCheck?.takeIf { it.first == trimmed }?.second

    // The result is stored under the token that was passed in, not the current text. A slow answer
    // for older text therefore stays hidden if the user kept typing. The finally block clears
    // checking even when onCheck throws or the coroutine is cancelled, and exceptions still
    // propagate.
    suspend fun runCheck(token: String): GitHubPatCheck {
        checking = true
        try {
            val result = onCheck(token)
            lastCheck = token to result
            return result
        } finally {
            checking = false
        }
    }

    // Check an already-saved token once when the dialog opens.
    LaunchedEffect(Unit) {
        // trimmed here is the value at first composition, which is the saved token, so an empty
        // dialog starts no check. The effect is cancelled if the dialog leaves composition.
        if (trimmed.isNotEmpty()) runCheck(trimmed)
    }

    // Secondary button: with no stored token it cancels. Otherwise it saves an empty token,
    // removing the stored one whatever the field holds, and keeps the current export choice.
    AppDialog(
        onDismissRequest = onDismiss,
        title = "GitHub Personal Access Token",
        description = stringResource(R.string.settings_advanced_github_pat_description),
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only a Rejected result for the current text marks the field as an error.
                    // Unreachable and pending checks do not.
                    AppDialogTextField(
                        value = value,
                        onValueChange = { value = it },
                        label = { Text(stringResource(R.string.settings_advanced_github_pat)) },
                        placeholder = { Text("github_pat_…") },
                        leadingIcon = {
                            Icon(
                                imageVector = MaterialSymbols.Rounded.Vpn_key,
                                contentDescription = null
                            )
                        },
                        showError = currentCheck == GitHubPatCheck.Rejected,
                        singleLine = true,
                        isPassword = true
                    )
                    // Shows progress or the verdict for the text now in the field.
                    GitHubPatCheckFooter(currentCheck, checking)
                }

                // Opens GitHub's token creation page with the `public_repo`
                // scope preselected.
                SettingsItem(
                    onClick = {
                        openUrl("https://github.com/settings/tokens/new?scopes=public_repo&description=landadex-manager-github-integration")
                    },
                    title = stringResource(R.string.settings_advanced_github_pat_create),
                    description = stringResource(
                        R.string.settings_advanced_github_pat_create_description,
                        "public_repo"
                    ),
                    icon = FontAwesome.Brands.Github,
                    trailingContent = {
                        Icon(
                            imageVector = MaterialSymbols.Rounded.Open_in_new,
                            contentDescription = null
                        )
                    }
                )

                Column(
                    verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Read once, so the switch and the warning below always agree within one
                    // composition.
                    val includeInExportsBool = includeInExportsState
                    // The callback ignores the value it receives and flips the local copy. Nothing
                    // is stored until Save.
                    SettingsSwitchItem(
                        checked = includeInExportsBool,
                        onCheckedChange = { includeInExportsState = !includeInExportsState },
                        title = stringResource(R.string.settings_advanced_github_pat_export_include_label),
                        icon = MaterialSymbols.Rounded.Upload,
                        description = stringResource(R.string.settings_advanced_github_pat_export_include_supporting),
                    )

                    // Smooth size transition instead of popping the warning in/out.
                    FoldingVisibility(visible = includeInExportsBool) {
                        Notice(
                            text = stringResource(R.string.warning_export_github_pat),
                            icon = MaterialSymbols.Rounded.Warning,
                            tone = SemanticTone.Warning
                        )
                    }
                }
            }
        },
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.save),
                onPrimaryClick = {
                    coroutineScope.launch {
                        // Check a token that hasn't been checked yet before saving it.
                        if (trimmed.isNotEmpty() && currentCheck == null) runCheck(trimmed)
                        // onSave runs after any needed check finishes, whatever the result, so a
                        // Rejected or Unreachable token is still saved. An empty field skips the
                        // check and saves "". Disabling the button while checking stops a second
                        // launch during a check.
                        onSave(trimmed, includeInExportsState)
                    }
                },
                secondaryText = if (token.isBlank()) stringResource(android.R.string.cancel) else stringResource(R.string.remove),
                onSecondaryClick = { if (token.isNotBlank()) onSave("", includeInExportsState) else onDismiss() },
                primaryIcon = MaterialSymbols.Rounded.Save,
                primaryEnabled = !checking
            )
        }
    )
}

/**
 * Checking comes first, so a stale verdict is replaced by the progress text while a new check
 * runs. A null check with no check running yields no footer, and the row folds away.
 */
@Composable
private fun GitHubPatCheckFooter(check: GitHubPatCheck?, checking: Boolean) {
    val footer = when {
        checking -> CheckFooter(
            text = stringResource(R.string.settings_advanced_github_pat_checking),
            icon = MaterialSymbols.Rounded.Hourglass_empty,
            tone = SemanticTone.Neutral
        )
        // A Valid result carries the account login, which goes into the footer text.
        check is GitHubPatCheck.Valid -> CheckFooter(
            text = stringResource(R.string.settings_advanced_github_pat_account, check.login),
            icon = MaterialSymbols.Rounded.Check_circle,
            tone = SemanticTone.Success
        )
        check == GitHubPatCheck.Rejected -> CheckFooter(
            text = stringResource(R.string.settings_advanced_github_pat_rejected),
            icon = MaterialSymbols.Rounded.Error,
            tone = SemanticTone.Error
        )
        // Unreachable uses a neutral tone, because the token itself was not judged.
        check == GitHubPatCheck.Unreachable -> CheckFooter(
            text = stringResource(R.string.settings_advanced_github_pat_unreachable),
            icon = MaterialSymbols.Rounded.Cloud_off,
            tone = SemanticTone.Neutral
        )
        else -> null
    }
    // If rememberLatest yields null, the content lambda returns early and draws nothing.
    FoldingVisibility(visible = footer != null) {
        // Retain the last footer while folding out, then crossfade between
        // results so the verdict changes smoothly instead of popping.
        AnimatedContent(
            targetState = rememberLatest(footer) ?: return@FoldingVisibility,
            transitionSpec = Animations.fadeCrossfade(),
            label = "githubPatCheck"
        ) { current ->
            Row(
                modifier = Modifier.padding(start = 4.dp, top = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)
            ) {
                // The small icon and the label share the tone's content colour, so the verdict
                // reads as one unit.
                Icon(
                    imageVector = current.icon,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = current.tone.content
                )
                Text(
                    text = current.text,
                    style = MaterialTheme.typography.labelMedium,
                    color = current.tone.content
                )
            }
        }
    }
}

/**
 * As a data class it compares by value, so an equal footer built again on recomposition is the
 * same AnimatedContent target and does not crossfade. Only a change in text, icon or tone starts a
 * transition.
 */
private data class CheckFooter(
    val text: String,
    val icon: ImageVector,
    val tone: SemanticTone
)
