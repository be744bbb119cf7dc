/*
 * Pairs each main pager page with a string resource for its title and an icon, and the pager
 * position follows the declaration order.
 */
package app.landadex.manager.ui.screen.shared

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Extension
import com.composables.icons.materialsymbols.rounded.Tune

/** The pages of the main pager, in pager order. */
enum class MainPage(@StringRes val titleRes: Int, val icon: ImageVector) {
    APPS(R.string.main_page_apps, MaterialSymbols.Rounded.Apps),
    SOURCES(R.string.main_page_sources, MaterialSymbols.Rounded.Extension),
    SETTINGS(R.string.main_page_settings, MaterialSymbols.Rounded.Tune),
}
