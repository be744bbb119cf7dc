/*
 * Builds the body of the confirmation shown before a saved patch selection is removed. It starts
 * with a centered header showing the app icon, display name and package name, then shows a warning
 * box listing what will be lost. The caller supplies values that are already resolved, and a null
 * packageInfo is handed straight to AppIcon. The warning box holds zero, one or two rows depending
 * on patchCount and hasOptions.
 */
package app.pelbetix.manager.ui.screen.settings.system

import android.content.pm.PackageInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.shared.LocalDialogSecondaryTextColor
import app.pelbetix.manager.ui.screen.shared.LocalDialogTextColor

/**
 * The ColumnScope receiver means this must be called inside a Column. The header Column and the
 * warning box are stacked in the caller's column in that order.
 */
@Composable
private fun ColumnScope.DeleteSelectionConfirmationContent(
    packageInfo: PackageInfo?,
    displayName: String,
    packageName: String,
    patchCount: Int,
    hasOptions: Boolean
) {
    // App info section
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // App icon
        AppIcon(
            packageInfo = packageInfo,
            contentDescription = null,
            modifier = Modifier.size(64.dp)
        )

        // App name and package
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The color comes from the composition local, so the name follows whatever primary
            // text color the enclosing dialog provides.
            Text(
                text = displayName,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                color = LocalDialogTextColor.current,
                textAlign = TextAlign.Center
            )
            // The package name uses the dialog's secondary color so it reads as subordinate to the
            // display name above it.
            Text(
                text = packageName,
                style = MaterialTheme.typography.bodyMedium,
                color = LocalDialogSecondaryTextColor.current,
                textAlign = TextAlign.Center
            )
        }
    }

    // The warning message always shows, and the optional rows in the trailing lambda are listed
    // beneath it.
    DeletionWarningBox(
        message = stringResource(R.string.home_app_info_remove_app_warning)
    ) {
        // This row is skipped for zero or negative counts. For example, a patchCount of 3 picks
        // the plural form for three and passes 3 again as the format argument.
        if (patchCount > 0) {
            DeleteListItem(
                icon = Icons.Filled.CheckCircle,
                text = pluralStringResource(R.plurals.patch_count, patchCount, patchCount)
            )
        }
        // This check is independent of patchCount. With patchCount 0 and hasOptions true, only
        // this row appears. With both false, the box holds just its message.
        if (hasOptions) {
            DeleteListItem(
                icon = Icons.Default.Tune,
                text = stringResource(R.string.settings_system_patch_selections_patches_options)
            )
        }
    }
}
