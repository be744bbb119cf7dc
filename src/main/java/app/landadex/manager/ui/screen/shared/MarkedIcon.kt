package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.landadex.manager.util.contrastingContent
import app.landadex.manager.util.endEdgeX
import androidx.compose.ui.unit.LayoutDirection
import app.landadex.manager.util.startEdgeX

/** How far the mark is pushed past the corner, so it reads as sitting on the edge. */
val IconMarkOverhang = 6.dp

/** Space between a mark and the icon beneath it. */
private val IconMarkGap = 3.dp

/**
 * A filled circle holding a single icon, sized to tuck into a corner.
 *
 * [background] fills the circle, [tint] colours the glyph.
 */
@Composable
fun IconMark(
    icon: ImageVector,
    background: Color,
    iconSize: Dp,
    tint: Color,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(iconSize)
            .background(background, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Cross-fades when the glyph inside swaps.
        Crossfade(targetState = icon, label = "icon_mark_glyph") { shown ->
            Icon(
                imageVector = shown,
                contentDescription = null,
                modifier = Modifier.size(iconSize * 0.75f),
                tint = tint
            )
        }
    }
}

/**
 * A square icon with optional corner marks.
 *
 * The [content] fills the whole square of [iconSize]. Each mark sits in a bottom corner on a
 * circle of [color], and a gap is cleared around it in the icon beneath while it is shown.
 *
 * [scale] is how much of `iconSize` the drawn glyph actually fills; the marks are moved inwards
 * by the unfilled margin so they stay at the glyph's corners.
 *
 * @param endMark Drawn in the bottom-end corner.
 * @param startMark Drawn in the bottom-start corner.
 * @param content The icon itself.
 */
@Composable
fun MarkedIcon(
    endMark: ImageVector?,
    color: Color,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    startMark: ImageVector? = null,
    markSize: Dp = iconSize * 0.4f - IconMarkGap * 2,
    markColor: Color = color.contrastingContent(),
    scale: Float = 1f,
    content: @Composable () -> Unit
) {
    // A mark's footprint, including the gap around it.
    val markArea = markSize + IconMarkGap * 2

    // How far the marks sit past the icon's edges, less the glyph's unused margin.
    val inset = IconMarkOverhang - iconSize * (1f - scale) / 2

    // Each corner animates its mark's presence through its own transition.
    val endCorner = cornerMark(endMark, label = "icon_end_mark")
    val startCorner = cornerMark(startMark, label = "icon_start_mark")

    Box(modifier = modifier.size(iconSize)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                // Draw into an offscreen layer while a mark is on screen, so the gap clear
                // below cuts only this icon's content.
                .graphicsLayer {
                    // Reading presence inside the layer block updates the strategy without
                    // recomposing. Clear needs an offscreen buffer to cut only this layer; with no
                    // mark showing, nothing is cleared, so Auto skips the buffer.
                    compositingStrategy = if (endCorner.presence.value > 0f || startCorner.presence.value > 0f) {
                        CompositingStrategy.Offscreen
                    } else {
                        CompositingStrategy.Auto
                    }
                }
                .drawWithContent {
                    // Content is drawn first so the clears below have pixels to remove.
                    drawContent()

                    // The cleared radius covers the mark plus its gap. With iconSize 24dp and the
                    // default markSize of 3.6dp, markArea is 9.6dp and the radius 4.8dp.
                    val markRadiusPx = markArea.toPx() / 2

                    // Distance of each mark's centre from the icon's edges.
                    val distanceFromCorner = markRadiusPx - inset.toPx()
                    val rtl = layoutDirection == LayoutDirection.Rtl
                    val endCx = endEdgeX(this@drawWithContent.size.width, rtl, distanceFromCorner)
                    val startCx = startEdgeX(this@drawWithContent.size.width, rtl, distanceFromCorner)
                    // Both marks share the bottom row, so one y serves both.
                    val rowY = this@drawWithContent.size.height - distanceFromCorner

                    // The cleared circle shrinks with presence, just as the mark is scaled, so the
                    // hole never outgrows the visible mark.
                    clearMarkGap(endCorner.presence.value, markRadiusPx, Offset(endCx, rowY))
                    clearMarkGap(startCorner.presence.value, markRadiusPx, Offset(startCx, rowY))
                }
        ) {
            content()
        }

        // shown stays non-null while a leaving mark shrinks, so it is removed only once its
        // transition settles.
        endCorner.shown?.let { markIcon ->
            IconMark(
                icon = markIcon,
                background = color,
                iconSize = markSize,
                tint = markColor,
                // Scaled by presence so the mark grows in and shrinks out.
                modifier = Modifier.align(Alignment.BottomEnd)
                    .offset(inset, inset)
                    .markPresence(endCorner.presence)
                    .padding(IconMarkGap)
            )
        }

        // offset mirrors its x in right-to-left layouts, so the negative x pushes this mark past
        // the start edge either way, matching startEdgeX.
        startCorner.shown?.let { markIcon ->
            IconMark(
                icon = markIcon,
                background = color,
                iconSize = markSize,
                tint = markColor,
                modifier = Modifier.align(Alignment.BottomStart)
                    .offset(-inset, inset)
                    .markPresence(startCorner.presence)
                    .padding(IconMarkGap)
            )
        }
    }
}

/**
 * What one corner shows: the mark to draw and how present it is, from 0 to 1.
 */
private class CornerMark(
    val shown: ImageVector?,
    val presence: State<Float>
)

/**
 * This corner's [CornerMark], animating between an icon and no icon.
 *
 * `null` keeps [CornerMark.shown] on what the corner last held, so a leaving mark stays visible
 * while it shrinks away.
 */
@Composable
private fun cornerMark(icon: ImageVector?, label: String): CornerMark {
    /**
     * Swapping one icon for another keeps presence at 1; only the glyph cross-fades inside
     * IconMark.
     */
    val transition = updateTransition(icon, label)
    val presence = transition.animateFloat(
        transitionSpec = { spring() },
        label = "${label}_presence"
    ) { if (it != null) 1f else 0f }

    /**
     * While heading to null, currentState still holds the old icon. Once settled, both are null
     * and the mark disappears.
     */
    return CornerMark(transition.targetState ?: transition.currentState, presence)
}

/**
 * Scales a mark by its presence.
 */
private fun Modifier.markPresence(presence: State<Float>) = graphicsLayer {
    // Scaling about the default centre origin keeps the mark centred on its cleared circle.
    scaleX = presence.value
    scaleY = presence.value
}

/**
 * Cuts a hole of baseRadius scaled by presence; at presence 0.5 a 4.8dp radius clears 2.4dp. With
 * BlendMode.Clear the colour is irrelevant.
 */
private fun DrawScope.clearMarkGap(presence: Float, baseRadius: Float, center: Offset) {
    // Nothing to cut out once the mark has gone.
    if (presence <= 0f) return

    drawCircle(
        color = Color.Black,
        radius = baseRadius * presence,
        center = center,
        blendMode = BlendMode.Clear
    )
}
