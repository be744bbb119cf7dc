package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/** The shape [AppIcon] gives an app's icon. */
val appIconShape: Shape = CircleShape

/** The part of an icon slot an app's icon covers. */
const val appIconContentFraction = 0.85f

/** A plain block standing in for an icon or image still loading. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier, shape: Shape = appIconShape, baseColor: Color) {
    Box(modifier.clip(shape).background(baseColor))
}

/** A bar of [height] over [widthFraction] of the width, standing in for a line of text still loading. */
@Composable
fun ShimmerLine(height: Dp, widthFraction: Float, baseColor: Color, modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .background(baseColor, Defaults.PillShape)
    )
}

/**
 * A light band crossing the area diagonally, from the top start at [progress] 0 to the bottom end
 * at 1, brightest ([peakColor]) in its middle.
 */
fun DrawScope.drawDiagonalShimmer(progress: Float, peakColor: Color) {
    val span = size.width + size.height
    val center = -size.height + span * progress.coerceIn(0f, 1f)
    val band = size.height
    drawRect(
        brush = Brush.linearGradient(
            colors = listOf(Color.Transparent, peakColor, Color.Transparent),
            start = Offset(center - band, 0f),
            end = Offset(center + band, size.height),
        ),
    )
}
