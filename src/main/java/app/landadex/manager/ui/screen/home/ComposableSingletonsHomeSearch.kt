package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Defaults

/**
 * Dimmed "hidden" label row shown in the search results list.
 */
val homeSearchHiddenLabel: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.hidden),
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Defaults.spaceSmall, bottom = Defaults.spaceExtraSmall)
            .animateItem()
    )
}
