/*
 * Describes one section of the patch list: key, title, patches, and an optional package name and
 * accent color.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A plain class rather than a data class, so two sections are equal only when they are the same
 * instance.
 */
internal class PatchListSection(
    val key: String,
    val title: String,
    val patches: List<Any>,
    val packageName: String?,
    val accentColor: Color? = null,
    val icon: @Composable (Modifier) -> Unit
)
