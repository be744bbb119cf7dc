package app.landadex.manager.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/** Whether the layout runs right to left. */
@Composable
fun isRtl(): Boolean = LocalLayoutDirection.current == LayoutDirection.Rtl

/** Wraps text (versions, paths) so it keeps left-to-right order inside right-to-left text. */
fun String.isolateLtr(): String = "\u2066$this\u2069"

@JvmName("isolateLtrOf")
fun isolateLtr(text: String): String = text.isolateLtr()

/** The x of the start edge of an area this wide, [distanceFromCorner] inwards. */
fun Float.startEdgeX(rtl: Boolean, distanceFromCorner: Float = 0f): Float =
    if (rtl) this - distanceFromCorner else distanceFromCorner

/** The x of the end edge of an area this wide, [distanceFromCorner] inwards. */
fun Float.endEdgeX(rtl: Boolean, distanceFromCorner: Float = 0f): Float =
    if (rtl) distanceFromCorner else this - distanceFromCorner

@JvmName("startEdgeXOf")
fun startEdgeX(width: Float, rtl: Boolean, distanceFromCorner: Float = 0f): Float = width.startEdgeX(rtl, distanceFromCorner)

@JvmName("endEdgeXOf")
fun endEdgeX(width: Float, rtl: Boolean, distanceFromCorner: Float = 0f): Float = width.endEdgeX(rtl, distanceFromCorner)

/** A horizontal gradient through these colours from the start edge to the end edge. */
fun List<Color>.startToEndGradient(rtl: Boolean): Brush =
    Brush.horizontalGradient(if (rtl) reversed() else this)

@JvmName("startToEndGradientOf")
fun startToEndGradient(colors: List<Color>, rtl: Boolean): Brush = colors.startToEndGradient(rtl)
