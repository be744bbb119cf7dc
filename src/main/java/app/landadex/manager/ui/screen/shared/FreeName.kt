package app.landadex.manager.ui.screen.shared

import java.io.File

suspend fun freeName(parent: File, suggestedName: String): String = freeChildName(parent, suggestedName)

/** [suggestedName] when [parent] has no child of that name, else the first free "name (n)". */
suspend fun freeChildName(parent: File, suggestedName: String): String {
    if (!isTakenName(parent, suggestedName)) return suggestedName
    var n = 2
    while (isTakenName(parent, "$suggestedName ($n)")) n++
    return "$suggestedName ($n)"
}
