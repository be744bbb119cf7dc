/*
 * Lambda yielding Color.Unspecified, so the text style's own color applies.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.graphics.Color

internal val DialogSecondaryTextColor = { Color.Unspecified }
