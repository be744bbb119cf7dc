package app.landadex.manager.ui.screen.shared

import java.io.File

suspend fun freeName(parent: File, suggestedName: String): String = freeChildName(parent, suggestedName)
