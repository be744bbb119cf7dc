/*
 * Builds the patcher settings page from three sections: the process runtime, the shared
 * performance section, and patching, which has battery optimization and two switches. Each switch
 * reads its preference as Compose state. On change, it calls a top-level handler that reads that
 * state at click time and asks SettingsViewModel for the change, ignoring the Boolean the switch
 * hands over. The runtime section shows the JVM runtime switch only when the view model reports
 * the runtime available. Otherwise it shows a card that can't be clicked and still carries the
 * same title.
 */
package app.landadex.manager.ui.screen.settings.advanced

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.settings.system.BatteryOptimizationItem
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Api
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Call_split
import com.composables.icons.materialsymbols.rounded.Layers_clear
import com.composables.icons.materialsymbols.rounded.Memory
import org.koin.compose.viewmodel.koinViewModel
import app.landadex.manager.ui.screen.settings.system.PerformanceSection


/**
 * Without a settingsViewModel given, it is resolved through Koin.
 */
@Composable
fun PatcherSettings(settingsViewModel: SettingsViewModel = koinViewModel()) {
    val prefs = settingsViewModel.prefs
    // Reading these State objects' values below makes the switches recompose when the stored
    // preference changes.
    val stripUnusedNativeLibs = prefs.stripUnusedNativeLibs.getAsState()
    val externalBatchPatchEnabled = prefs.externalBatchPatchEnabled.getAsState()
    val viewModel = settingsViewModel
    SettingsColumn {
        SettingsSection(
            title = stringResource(R.string.settings_system_process_runtime),
            icon = MaterialSymbols.Rounded.Memory,
        ) {
            // This is asked on every composition, and the answer picks the switch or the notice.
            // Going from one branch to the other drops the remembered state of the branch left.
            if (viewModel.getJvmRuntimeAvailable()) {
                JvmRuntimeSettings(viewModel)
            } else {
                // Shown instead of the switch, so the setting stays visible and explains why it
                // can't be turned on.
                JvmRuntimeUnavailable()
            }
        }
        // The separate process, its memory limit and the bytecode mode.
        PerformanceSection(viewModel)
        SettingsSection(
            title = stringResource(R.string.settings_section_patching),
            icon = MaterialSymbols.Rounded.Auto_fix_high,
        ) {
            SettingsGroup {
                // Comes first in the patching group, above the two switches.
                BatteryOptimizationItem()
                // The click lambda is rebuilt only when the view model instance or the state
                // object changes, so SettingsSwitchItem keeps getting the same callback.
                val onStripChange = remember(viewModel, stripUnusedNativeLibs) {
                    { _: Boolean -> onStripUnusedNativeLibsToggled(viewModel, stripUnusedNativeLibs) }
                }
                // The switch shows the stored value. A tap flips that value: stored true leads to
                // setStripUnusedNativeLibs(false).
                SettingsSwitchItem(
                    checked = stripUnusedNativeLibs.value,
                    onCheckedChange = onStripChange,
                    title = stringResource(R.string.settings_advanced_strip_unused_libs),
                    icon = MaterialSymbols.Rounded.Layers_clear,
                    description = stringResource(R.string.settings_advanced_strip_unused_libs_description),
                )
                // Same pattern as above: the lambda holds the State object, not a value read at
                // composition.
                val onBatchChange = remember(viewModel, externalBatchPatchEnabled) {
                    { _: Boolean -> onExternalBatchPatchToggled(viewModel, externalBatchPatchEnabled) }
                }
                // Its handler passes the value as read rather than flipping it; see
                // onExternalBatchPatchToggled.
                SettingsSwitchItem(
                    checked = externalBatchPatchEnabled.value,
                    onCheckedChange = onBatchChange,
                    title = stringResource(R.string.settings_advanced_external_batch_patch),
                    icon = MaterialSymbols.Rounded.Api,
                    description = stringResource(R.string.settings_advanced_external_batch_patch_description),
                )
            }
        }
    }
}

fun onStripUnusedNativeLibsToggled(settingsViewModel: SettingsViewModel, stripUnusedNativeLibs: State<Boolean>) {
    // The value is read when the tap happens, so a remembered lambda still acts on the latest
    // stored value.
    settingsViewModel.setStripUnusedNativeLibs(!stripUnusedNativeLibs.value)
}

fun onExternalBatchPatchToggled(settingsViewModel: SettingsViewModel, externalBatchPatchEnabled: State<Boolean>) {
    // Unlike the other two handlers, this one passes the current value without negating it. With
    // the switch off, toggleExternalBatchPatch(false) is called.
    settingsViewModel.toggleExternalBatchPatch(externalBatchPatchEnabled.value)
}

/**
 * Composed only when the JVM runtime is reported available. It reads its own preference rather
 * than taking it from the caller.
 */
@Composable
fun JvmRuntimeSettings(settingsViewModel: SettingsViewModel) {
    val useJvmRuntime = settingsViewModel.prefs.useJvmRuntime.getAsState()
    SettingsGroup {
        // Kept across recompositions while the view model and the State object stay the same, as
        // with the switches in PatcherSettings.
        val onCheckedChange = remember(settingsViewModel, useJvmRuntime) {
            { _: Boolean -> onJvmRuntimeToggled(settingsViewModel, useJvmRuntime) }
        }
        SettingsSwitchItem(
            checked = useJvmRuntime.value,
            onCheckedChange = onCheckedChange,
            title = stringResource(R.string.settings_system_jvm_runtime_enable),
            icon = MaterialSymbols.Rounded.Call_split,
            description = stringResource(R.string.settings_system_jvm_runtime_description),
        )
    }
}

fun onJvmRuntimeToggled(settingsViewModel: SettingsViewModel, useJvmRuntime: State<Boolean>) {
    // Flips the stored value: with useJvmRuntime true, setJvmRuntime(false) is called.
    settingsViewModel.setJvmRuntime(!useJvmRuntime.value)
}

@Composable
fun JvmRuntimeUnavailable() {
    // The same title string as the switch, so both states of the setting appear under one name.
    val title = stringResource(R.string.settings_system_jvm_runtime_enable)
    val description = stringResource(R.string.settings_system_jvm_runtime_unavailable)
    SettingsGroup {
        // The title and the description are both handed to SearchableSetting, the same pair the
        // card shows.
        SearchableSetting(listOf(title, description)) {
            // A null onClick leaves the card with no action, since nothing can be changed here.
            SettingsItemCard(onClick = null) {
                // Uses the Call_split icon that the switch uses, so the two states look alike
                // apart from the text.
                IconTextRow(
                    modifier = Modifier.padding(Defaults.SpaceLarge),
                    icon = { ThemedIcon(MaterialSymbols.Rounded.Call_split) },
                    title = title,
                    subtitle = description,
                )
            }
        }
    }
}
