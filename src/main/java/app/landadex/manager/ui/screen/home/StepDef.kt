/*
 * Holds one step: title and description string resources, a bounds getter that may return null,
 * and an optional onShow callback.
 */
package app.landadex.manager.ui.screen.home

import androidx.annotation.StringRes
import androidx.compose.ui.geometry.Rect

private data class StepDef(
    @param:StringRes val titleRes: Int,
    @param:StringRes val descRes: Int,
    val getBounds: () -> Rect?,
    val onShow: (() -> Unit)? = null,
)
