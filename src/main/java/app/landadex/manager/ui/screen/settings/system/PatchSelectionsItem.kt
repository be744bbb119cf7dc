/*
 * A settings row with the bookmarks icon and fixed strings; tapping it only calls onClick, leaving
 * navigation to the caller.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.SettingsItem
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Bookmarks

/** The row that opens the saved patch selections of every app. */
@Composable
fun PatchSelectionsItem(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier passes through unchanged.
    SettingsItem(
        onClick = onClick,
        title = stringResource(R.string.settings_system_patch_selections_title),
        description = stringResource(R.string.settings_system_patch_selections_description),
        icon = MaterialSymbols.Rounded.Bookmarks,
        modifier = modifier,
    )
}
