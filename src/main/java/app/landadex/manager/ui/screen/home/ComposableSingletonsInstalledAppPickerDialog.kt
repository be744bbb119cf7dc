package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.ShimmerCompactListCard

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Search_off

/** Loading placeholder item for the installed app picker list. */
val installedAppPickerShimmer: @Composable LazyItemScope.(Int) -> Unit = {
    ShimmerCompactListCard(rows = 2)
}

/**
 * Empty state item shown when the installed app picker has nothing to list.
 */
val installedAppPickerEmptyItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
        title = stringResource(R.string.home_installed_app_picker_empty),
        icon = MaterialSymbols.Rounded.Search_off,
        modifier = Modifier.animateItem()
    )
}
