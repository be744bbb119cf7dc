// Stand-in for the icon library com.composables.icons (Material Symbols, Font Awesome), which no
// registry here serves: each icon the app names is a plain placeholder, one solid shape.
package com.composables.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

private val shapes: List<PathBuilder.() -> Unit> = listOf(
    { moveTo(12f, 3f); arcTo(9f, 9f, 0f, true, true, 11.99f, 3f); close() },   // circle
    { moveTo(4f, 4f); lineTo(20f, 4f); lineTo(20f, 20f); lineTo(4f, 20f); close() }, // square
    { moveTo(12f, 2f); lineTo(22f, 12f); lineTo(12f, 22f); lineTo(2f, 12f); close() }, // diamond
    { moveTo(12f, 3f); lineTo(22f, 21f); lineTo(2f, 21f); close() },                // triangle
)

/** A placeholder icon named [name]: one solid shape picked from the name, built once on first use. */
internal fun placeholderIcon(name: String): Lazy<ImageVector> = lazy {
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .path(fill = SolidColor(Color.Black), pathBuilder = shapes[Math.floorMod(name.hashCode(), shapes.size)])
        .build()
}
