/*
 * Any existing entry under that name, whether file or directory, counts as taken.
 */
package app.landadex.manager.ui.screen.shared

import java.io.File

suspend fun isTakenName(parent: File, trimmed: String) = File(parent, trimmed).exists()
