package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Instances of lambda expressions of the screen, created once.
 */
internal object ComposableSingletonsPatchesListShared {
    /**
     * Empty row content that draws nothing when a slot must be filled.
     */
    val `lambda$-172946693` = @Composable { _: RowScope ->

    }
}
