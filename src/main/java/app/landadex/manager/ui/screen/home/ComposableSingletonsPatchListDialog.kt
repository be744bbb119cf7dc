/*
 * Holds three composable lambdas as fields of one object, so each is created once: an empty
 * row-scope slot, the empty-state item for the patch list, and the filter panel title.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.PanelTitle
import app.landadex.manager.ui.screen.shared.animatedListItem

/**
 * Instances of lambda expressions of the screen, created once.
 */
internal object ComposableSingletonsPatchListDialog {
    /**
     * The body is empty, so this fills a RowScope slot with no content.
     */
    val `lambda$853299433` = @Composable { _: RowScope ->

    }
    /**
     * The LazyItemScope is passed to animatedListItem, which needs the item scope to build the
     * empty state's modifier.
     */
    val `lambda$-2122048981` = @Composable { scope: LazyItemScope ->
        PatchesListEmptyState(
            modifier = Modifier.animatedListItem(scope)
        )
    }
    val `lambda$-1576538921` = @Composable { ->
        PanelTitle(stringResource(R.string.filter))
    }
}
