/*
 * Builds the update rows of the advanced settings screen: a manager prerelease switch, an
 * auto-update mode row with a picker dialog, and a GitHub token row shown only in expert mode.
 * Preferences are read from the view model as Compose state, so the rows recompose when a value
 * changes. Turning prereleases on goes through a confirmation dialog, while turning them off
 * applies at once; both paths end in applyManagerPrereleases. Each dialog's visibility is a
 * remembered local flag that the dialog clears when it is dismissed or confirmed.
 */
package app.landadex.manager.ui.screen.settings.advanced

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.ModeChoice
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Science
import com.composables.icons.materialsymbols.rounded.Sync

@Composable
fun UpdatesItems(
    model: SettingsViewModel,
    onApplied: () -> Unit,
) {
    val prefs = model.prefs
    // These values are captured for this composition, and the callbacks below pass them on as they
    // were when the lambdas were built.
    val backgroundUpdateNotifications by prefs.backgroundUpdateNotifications.getAsState()
    val useManagerPrereleases by prefs.useManagerPrereleases.getAsState()
    val autoUpdates by prefs.autoUpdates.getAsState()
    // Because the flag uses remember, it is lost when the composition is recreated, for example on
    // a configuration change, and the dialog then stays closed.
    var showAutoUpdatesDialog by remember { mutableStateOf(false) }
    val bundlePrereleasesEnabled by prefs.bundlePrereleasesEnabled.getAsState()

    val useExpertMode by prefs.useExpertMode.getAsState()

    // Manager prereleases warning dialog.
    var showPrereleaseWarningDialog by remember { mutableStateOf(false) }

    // The confirm action hides the dialog first and then applies the change. The captured
    // useManagerPrereleases is still false at that point, so the view model receives current =
    // false.
    DialogHost(visible = showPrereleaseWarningDialog) {
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.settings_advanced_updates_prerelease_warning_title),
            confirmText = stringResource(R.string.enable),
            onDismiss = { showPrereleaseWarningDialog = false },
            onConfirm = {
                showPrereleaseWarningDialog = false
                applyManagerPrereleases(
                    model = model,
                    onApplied = onApplied,
                    useManagerPrereleases = useManagerPrereleases,
                    backgroundUpdateNotifications = backgroundUpdateNotifications,
                    bundlePrereleasesEnabled = bundlePrereleasesEnabled,
                )
            },
            message = stringResource(R.string.settings_advanced_updates_prerelease_warning_message)
        )
    }

    // The new checked value is ignored and the branch depends on the stored preference. If it is
    // false, only the warning dialog opens and nothing is saved yet. If it is true, the change is
    // applied immediately with current = true.
    SettingsSwitchItem(
        checked = useManagerPrereleases,
        onCheckedChange = {
            if (!useManagerPrereleases) {
                // About to enable - show warning first.
                showPrereleaseWarningDialog = true
            } else {
                // Disabling - no warning needed.
                applyManagerPrereleases(
                    model = model,
                    onApplied = onApplied,
                    useManagerPrereleases = useManagerPrereleases,
                    backgroundUpdateNotifications = backgroundUpdateNotifications,
                    bundlePrereleasesEnabled = bundlePrereleasesEnabled,
                )
            }
        },
        icon = MaterialSymbols.Rounded.Science,
        title = stringResource(R.string.settings_advanced_updates_manager_prereleases),
        description = stringResource(R.string.settings_advanced_updates_manager_prereleases_description)
    )

    DialogHost(visible = showAutoUpdatesDialog) {
        // The choice goes straight to model::setAutoUpdates. The dialog closes itself after a
        // selection.
        AutoUpdatesDialog(
            updates = autoUpdates,
            onSelect = model::setAutoUpdates,
            onDismiss = { showAutoUpdatesDialog = false }
        )
    }

    SettingsItem(
        onClick = { showAutoUpdatesDialog = true },
        icon = MaterialSymbols.Rounded.Sync,
        title = stringResource(R.string.settings_auto_updates),
        trailingText = stringResource(autoUpdates.titleRes)
    )

    // In expert mode the token row is added below the auto-update row.
    if (useExpertMode) {
        GitHubPatSettingsItem(model = model)
    }
}

/**
 * Both the switch and the dialog send the same four values through this one helper. It passes the
 * stored value, not the requested one, as current.
 */
private fun applyManagerPrereleases(
    model: SettingsViewModel,
    onApplied: () -> Unit,
    useManagerPrereleases: Boolean,
    backgroundUpdateNotifications: Boolean,
    bundlePrereleasesEnabled: Set<String>,
) {
    model.toggleManagerPrereleases(
        current = useManagerPrereleases,
        postNotification = backgroundUpdateNotifications,
        enabledBundles = bundlePrereleasesEnabled,
        onApplied = onApplied
    )
}

/**
 * The DialogHostScope receiver means this can only be called inside a DialogHost content block, as
 * it is in UpdatesItems.
 */
@Composable
fun DialogHostScope.AutoUpdatesDialog(
    updates: AutoUpdates,
    onSelect: (AutoUpdates) -> Unit,
    onDismiss: () -> Unit
) {
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.settings_auto_updates),
        description = stringResource(R.string.settings_auto_updates_description),
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(android.R.string.cancel),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) {
        // Options appear in the declaration order of AutoUpdates. Picking one reports it and then
        // dismisses, whereas the cancel button only dismisses, leaving the setting unchanged.
        ModeChoice(
            options = AutoUpdates.entries,
            selected  = updates,
            onSelect = {
                onSelect(it)
                onDismiss()
            },
            primaryLabel = { it.titleRes },
            secondaryLabel = { it.descriptionRes }
        )
    }
}
