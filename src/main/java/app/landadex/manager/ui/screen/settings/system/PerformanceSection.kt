/*
 * Renders the performance block of the system settings screen as a searchable title above a card
 * with a process runtime row and a bytecode mode row. Three preferences are read as Compose state,
 * and two local flags decide whether the matching dialog is shown. Dialog callbacks write only
 * through the view model, and the changed preferences flow back in as state, so the row
 * descriptions and the status icon recompose from the stored values. The bytecode label comes from
 * the `labelRes` extension at the end of the file.
 */
package app.landadex.manager.ui.screen.settings.system

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.LandadexDefaults
import app.landadex.manager.ui.screen.shared.SettingsDivider
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SectionCard
import app.landadex.manager.ui.screen.shared.SectionTitle
import app.landadex.manager.ui.screen.shared.StatusCircleIcon
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.patcher.dex.BytecodeMode

/**
 * Performance settings: Process Runtime (Android 11+ only, on Android 10 and below
 * a note that the feature is not available) and bytecode mode; the patcher page around it shows
 * battery optimization (BatteryOptimizationItem).
 *
 * @param onBoundsChanged Called with the window bounds of the runtime item when it is positioned.
 */
@Composable
fun PerformanceSection(
    model: SettingsViewModel,
    onBoundsChanged: ((Rect) -> Unit)? = null,
) {
    val prefs = model.prefs

    // Reading each preference as state means any later change to it recomposes this section, which
    // refreshes the descriptions, the status colours and the values passed into the open dialog.
    val useProcessRuntime by prefs.useProcessRuntime.getAsState()
    val patcherMemoryLimit by prefs.patcherProcessMemoryLimit.getAsState()
    val bytecodeMode by prefs.bytecodeModePreference.getAsState()

    // Both flags start false and survive recomposition through `remember`, but not a configuration
    // change, because `rememberSaveable` is not used. An open dialog therefore closes on rotation.
    var showProcessRuntimeDialog by remember { mutableStateOf(false) }
    var showBytecodeDialog by remember { mutableStateOf(false) }

    if (showProcessRuntimeDialog) {
        // The dialog gets the current values as parameters and reports edits to the model rather
        // than to local state. It only sees an edit once the preference changes and this section
        // recomposes.
        ProcessRuntimeDialog(
            enabled = useProcessRuntime,
            currentMemoryLimit = patcherMemoryLimit,
            onDismiss = { showProcessRuntimeDialog = false },
            onEnabledChange = { model.setProcessRuntime(it) },
            onMemoryLimitChange = { model.setMemoryLimit(it) }
        )
    }

    if (showBytecodeDialog) {
        // Only `onDismiss` clears the flag here. Choosing a mode just stores it, so whether the
        // dialog closes after a selection depends on whether `BytecodeModeDialog` also calls
        // `onDismiss`.
        BytecodeModeDialog(
            currentMode = bytecodeMode,
            onDismiss = { showBytecodeDialog = false },
            onModeSelected = { model.setBytecodeMode(it) },
        )
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(LandadexDefaults.contentPadding)
    ) {
        // The title is resolved once and used both as the only search term and as the visible
        // text, so the two cannot drift apart.
        val title = stringResource(R.string.settings_system_performance)
        SearchableSetting(listOf(title)) {
            SectionTitle(
                text = title,
                icon = Icons.Outlined.Speed
            )
        }

        SectionCard {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Process Runtime (Android 11+ only)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // `VERSION_CODES.R` is API 30, so this clickable row exists only on Android 11
                    // and newer. The `else` branch covers API 29 and below.
                    SettingsItem(
                        onClick = { showProcessRuntimeDialog = true },
                        modifier = if (onBoundsChanged != null) {
                            Modifier.onGloballyPositioned { onBoundsChanged(it.boundsInWindow()) }
                        } else {
                            Modifier
                        },
                        leadingContent = {
                            ThemedIcon(icon = Icons.Outlined.Memory)
                        },
                        title = stringResource(R.string.settings_system_process_runtime),
                        description = if (useProcessRuntime) {
                            // The memory limit is passed as a format argument to the enabled
                            // description. For example, a stored limit of 700 fills the resource's
                            // placeholder with 700.
                            stringResource(
                                R.string.settings_system_process_runtime_enabled_description,
                                patcherMemoryLimit
                            )
                        } else {
                            stringResource(R.string.settings_system_process_runtime_disabled_description)
                        },
                        trailingContent = {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The check icon is drawn in both states, and only its colours
                                // signal the setting. It uses primary container colours when
                                // enabled and surface variant colours when disabled.
                                StatusCircleIcon(
                                    icon = Icons.Outlined.Check,
                                    containerColor = if (useProcessRuntime) {
                                        MaterialTheme.colorScheme.primaryContainer
                                    } else {
                                        MaterialTheme.colorScheme.surfaceVariant
                                    },
                                    contentColor = if (useProcessRuntime) {
                                        MaterialTheme.colorScheme.onPrimaryContainer
                                    } else {
                                        MaterialTheme.colorScheme.onSurfaceVariant
                                    }
                                )
                                ThemedIcon(icon = Icons.Outlined.ChevronRight)
                            }
                        }
                    )
                } else {
                    // This fallback row has no click handler or position tracking. On these
                    // versions the runtime dialog cannot be opened, and `onBoundsChanged` is never
                    // called.
                    IconTextRow(
                        modifier = Modifier.padding(16.dp),
                        icon = {
                            ThemedIcon(icon = Icons.Outlined.Memory)
                        },
                        title = stringResource(R.string.settings_system_process_runtime),
                        subtitle = stringResource(R.string.settings_system_process_runtime_description_not_available)
                    )
                }

                SettingsDivider()

                // Bytecode Mode
                SettingsItem(
                    onClick = { showBytecodeDialog = true },
                    leadingContent = {
                        ThemedIcon(icon = Icons.Outlined.Code)
                    },
                    title = stringResource(R.string.settings_advanced_bytecode_mode),
                    description = stringResource(bytecodeMode.labelRes()),
                    trailingContent = {
                        ThemedIcon(icon = Icons.Outlined.ChevronRight)
                    }
                )

            }
        }
    }
}

/**
 * Only `FULL` gets its own label. Every other `BytecodeMode` value, including any constant added
 * later, falls into `else` and shows the strip-fast label.
 */
fun BytecodeMode.labelRes(): Int = when (this) {
    BytecodeMode.FULL -> R.string.settings_advanced_bytecode_mode_full
    else -> R.string.settings_advanced_bytecode_mode_strip_fast
}
