/*
 * Shows a settings row that reports whether the app is exempt from the system's battery
 * optimizations and, when tapped, asks for that exemption. The exemption flag is read from
 * PowerManager when the row first composes and again each time the lifecycle owner reaches
 * RESUMED. A change made outside the app therefore shows up when the user comes back. That one
 * boolean picks the status icon and both of its colors.
 */
package app.landadex.manager.ui.screen.settings.system

import android.os.PowerManager
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.landadex.manager.util.requestIgnoreBatteryOptimizations
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.StatusCircleIcon
import app.landadex.manager.util.requestIgnoreBatteryOptimizations
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Battery_alert
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Warning

@Composable
fun BatteryOptimizationItem() {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // remember keeps a single PowerManager across recompositions; the !! throws if the service
    // lookup returns null.
    val powerManager = remember {
        context.getSystemService(PowerManager::class.java)!!
    }

    // The initial value comes from a direct read, so the first frame already shows the real status
    // before the lifecycle effect runs; later writes recompose the status icon.
    val isIgnoringBatteryOptimizations = remember {
        mutableStateOf(powerManager.isIgnoringBatteryOptimizations(context.packageName))
    }

    // Refresh the status every time the screen is resumed
    LaunchedEffect(lifecycleOwner) {
        // repeatOnLifecycle starts this block on each entry into RESUMED and cancels it on
        // leaving. Because the effect is keyed on lifecycleOwner, it restarts if the owner
        // changes.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            isIgnoringBatteryOptimizations.value = powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }
    }

    val title = stringResource(R.string.settings_system_battery_optimization)
    val description = stringResource(R.string.settings_system_battery_optimization_description)

    // The click only launches the request and never writes the state, so the row updates on the
    // next resume.
    SettingsItem(
        onClick = { requestIgnoreBatteryOptimizations(context) },
        title = title,
        leadingContent = {
            Icon(
                MaterialSymbols.Rounded.Battery_alert,
                null,
                Modifier.size(20.dp)
            )
        },
        description = description,
        content = {
            val icon = if (isIgnoringBatteryOptimizations.value) {
                MaterialSymbols.Rounded.Check
            } else {
                MaterialSymbols.Rounded.Warning
            }
            val containerColor = if (isIgnoringBatteryOptimizations.value) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                SemanticTone.Warning.container
            }
            val contentColor = if (isIgnoringBatteryOptimizations.value) {
                MaterialTheme.colorScheme.onPrimaryContainer
            } else {
                SemanticTone.Warning.content
            }
            StatusCircleIcon(
                icon = icon,
                containerColor = containerColor,
                contentColor = contentColor
            )
        }
    )
}
