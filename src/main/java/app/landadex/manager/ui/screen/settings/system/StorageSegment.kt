/*
 * Holds one labelled, coloured slice of storage use, sized in bytes.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.ui.graphics.Color

data class StorageSegment(
    val key: String,
    val label: String,
    val bytes: Long,
    val color: Color,
)
