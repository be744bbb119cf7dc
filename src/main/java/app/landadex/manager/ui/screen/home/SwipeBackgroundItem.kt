/*
 * Draws the swipe-action background behind an item, sized to the parent box and clipped to 24 dp
 * rounded corners. Swipe progress and horizontal offset arrive as arguments and pass unchanged to
 * SwipeBackground along with the stored left and right configs.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class SwipeBackgroundItem(
    private val leftConfig: SwipeActionConfig,
    private val rightConfig: SwipeActionConfig
) : @Composable (BoxScope.(Float, Float) -> Unit) {
    
    @Composable
    override fun invoke(scope: BoxScope, progress: Float, offsetX: Float) {
        SwipeBackground(
            progress = progress,
            offsetX = offsetX,
            leftConfig = leftConfig,
            rightConfig = rightConfig,
            modifier = with(scope) { Modifier.matchParentSize() }
                .clip(RoundedCornerShape(24.dp))
        )
    }
}
