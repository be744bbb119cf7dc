/*
 * Holds a result's tone, icon, label and optional subtitle, and reads as failed only for the Error
 * tone.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.ui.graphics.vector.ImageVector

import app.landadex.manager.ui.screen.shared.SemanticTone

data class ResultStatus(
    val tone: SemanticTone,
    val icon: ImageVector,
    val label: Int,
    val subtitle: Int?
) {
    val failed: Boolean get() = tone == SemanticTone.Error
}
