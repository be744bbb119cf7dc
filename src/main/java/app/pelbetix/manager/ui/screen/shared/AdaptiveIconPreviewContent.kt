/*
 * Wraps an AdaptiveIconPreview call in an object implementing a composable no-argument function.
 * The bitmap, colour, transform values and callbacks are fixed at construction and forwarded
 * unchanged each time invoke runs.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.Bitmap
import androidx.compose.runtime.Composable

class AdaptiveIconPreviewContent(
    private val bitmap: Bitmap?,
    private val backgroundColor: String,
    private val scale: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val onScale: (Float) -> Unit,
    private val onOffset: (Float, Float) -> Unit
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        AdaptiveIconPreview(
            bitmap = bitmap,
            backgroundColor = backgroundColor,
            scale = scale,
            offsetX = offsetX,
            offsetY = offsetY,
            onScale = onScale,
            onOffset = onOffset
        )
    }
}
