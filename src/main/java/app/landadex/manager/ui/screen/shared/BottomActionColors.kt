/*
 * holds the container, content and border colors for a bottom action.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color

internal data class BottomActionColors(val container: Color, val content: Color, val border: Color)
