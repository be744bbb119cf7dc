/*
 * Builds the notifications settings screen from the settings view model's preference states.
 * Turning background notifications on or off goes through the view model, which may ask for the
 * permission dialog by calling back into this screen. The dialog's outcome, granted or not, is
 * handed back to the view model in a coroutine, together with the current prerelease and interval
 * preferences. The interval section shows only while background notifications are on and the
 * device has no Google services.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.ModeChoice
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.ui.viewmodel.onNotificationPermissionResult
import app.landadex.manager.worker.ScheduleInterval
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Notifications
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Schedule
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * Notifications settings: update notifications in the background (through push, or a periodic
 * check every chosen interval where Google's services are missing) and the system's page for the
 * app's notifications.
 */
@Composable
fun NotificationsSettings(model: SettingsViewModel = koinViewModel()) {
    val context = LocalContext.current
    // This scope belongs to the composition, so a result-handling coroutine launched from it is
    // cancelled if the screen leaves.
    val scope = rememberCoroutineScope()
    val prefs = model.prefs
    val backgroundUpdateNotifications by prefs.backgroundUpdateNotifications.getAsState()
    val useManagerPrereleases by prefs.useManagerPrereleases.getAsState()
    val bundlePrereleasesEnabled by prefs.bundlePrereleasesEnabled.getAsState()
    val updateCheckInterval by prefs.updateCheckInterval.getAsState()
    // Only the view model opens the dialog, through the onShowPermissionDialog callback passed to
    // toggleBackgroundNotifications below. Both dialog callbacks close it again.
    var showPermissionDialog by remember { mutableStateOf(false) }

    DialogHost(visible = showPermissionDialog) {
        NotificationPermissionDialog(
            request = Unit,
            onRetry = {
                showPermissionDialog = false
                scope.launch {
                    // Choosing later or dismissing the dialog is reported as not granted, the same
                    // call a denied system request makes.
                    model.onNotificationPermissionResult(false, useManagerPrereleases, bundlePrereleasesEnabled, updateCheckInterval)
                }
            },
            onFinish = { granted ->
                showPermissionDialog = false
                scope.launch {
                    // These delegated locals are read when the lambda runs, so the view model gets
                    // the preference values current at the moment the dialog finishes.
                    model.onNotificationPermissionResult(granted, useManagerPrereleases, bundlePrereleasesEnabled, updateCheckInterval)
                }
            },
        )
    }

    SettingsColumn {
        SettingsSection(
            title = stringResource(R.string.notifications),
            icon = MaterialSymbols.Rounded.Notifications,
        ) {
            SettingsGroup {
                // The switch's new value is not used. The view model gets the current value
                // instead and decides from it whether to switch the setting off, switch it on, or
                // first ask for permission.
                SettingsSwitchItem(
                    checked = backgroundUpdateNotifications,
                    onCheckedChange = {
                        model.toggleBackgroundNotifications(
                            current = backgroundUpdateNotifications,
                            onShowPermissionDialog = { showPermissionDialog = true },
                            useManagerPrereleases = useManagerPrereleases,
                            patchesPrereleaseIds = bundlePrereleasesEnabled,
                            updateCheckInterval = updateCheckInterval,
                        )
                    },
                    title = stringResource(R.string.settings_notifications_background_updates),
                    description = stringResource(R.string.settings_notifications_background_updates_description),
                    icon = MaterialSymbols.Rounded.Notifications,
                )
                // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an activity.
                // EXTRA_APP_PACKAGE opens this app's own notification page.
                SettingsItem(
                    onClick = {
                        context.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    },
                    title = stringResource(R.string.settings_notifications_system),
                    description = stringResource(R.string.settings_notifications_system_description),
                    icon = MaterialSymbols.Rounded.Open_in_new,
                )
            }
        }

        // Without Google's services the updates are looked for periodically; with them they come
        // as push messages.
        FoldingVisibility(visible = backgroundUpdateNotifications && !model.hasGms) {
            SettingsSection(
                title = stringResource(R.string.settings_notifications_check_interval),
                icon = MaterialSymbols.Rounded.Schedule,
            ) {
                // A chosen interval is written straight through the view model. Each option's
                // label comes from its labelResId.
                ModeChoice(
                    options = ScheduleInterval.entries,
                    selected = updateCheckInterval,
                    onSelect = model::setUpdateCheckInterval,
                    primaryLabel = ScheduleInterval::labelResId,
                )
            }
        }
    }
}
