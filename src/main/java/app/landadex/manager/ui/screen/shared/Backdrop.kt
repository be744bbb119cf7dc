/*
 * bundles a base color and an accent color as one value.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color

internal data class Backdrop(val base: Color, val accent: Color)
