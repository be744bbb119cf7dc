/*
 * Holds one composable lambda, created once, that shows an indeterminate circular progress
 * spinner.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Instances of lambda expressions of the screen, created once.
 */
internal object ComposableSingletonsPatchingFlowDialogs {
    /**
     * The fixed 24 dp size and 2 dp stroke keep the spinner compact.
     */
    val `lambda$-540466444` = @Composable { ->
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp
        )
    }
}
