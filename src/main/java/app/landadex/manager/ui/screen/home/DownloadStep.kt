package app.landadex.manager.ui.screen.home

import androidx.compose.ui.text.AnnotatedString
import app.landadex.manager.ui.screen.shared.SemanticTone

/**
 * A single rich download instruction step with an optional site button and note.
 */
data class DownloadStep(
    val text: AnnotatedString,
    val button: SiteButton? = null,
    val note: String? = null,
    val noteTone: SemanticTone = SemanticTone.Warning
)
