/*
 * Draws an installer entry in the settings list: a leading icon and a one-line label next to a
 * fixed status badge.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.domain.installer.InstallerManager

@Composable
internal fun InstallerSettingsItemIcon(entry: InstallerManager.Entry) {
    val icon = entry.icon
    val token = entry.token
    // The entry's own icon is used only for the None token or a Component token; any other token,
    // or a missing icon, falls back to the generic Android icon.
    if (icon != null && (token == InstallerManager.Token.None || token is InstallerManager.Token.Component)) {
        InstallerIconPreview(icon, true, entry.availability.available, null)
    } else {
        LandadexIcon(Icons.Default.Android)
    }
}

@Composable
internal fun InstallerSettingsItemContent(entry: InstallerManager.Entry) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // The label scrolls horizontally inside its weighted column instead of wrapping, so
            // long names stay on one line and the badge keeps its width.
            val scrollState = rememberScrollState()
            Text(
                text = entry.label,
                modifier = Modifier.horizontalScroll(scrollState),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Every entry shows the same badge text, taken from a fixed string resource.
        StatusBadge(stringResource(R.string.installer_custom_builtin_indicator))
    }
}
