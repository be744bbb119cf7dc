/*
 * Maps each file to its export name; a file not in the map throws.
 */
package app.landadex.manager.ui.screen.settings.system

import java.io.File

fun shareNameLookup(exportNameByFile: Map<File, String>) =
    { f: File -> exportNameByFile.getValue(f) }
