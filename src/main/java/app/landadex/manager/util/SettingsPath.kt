/*
 * Builds a breadcrumb from string resource ids, always starting with the settings label and
 * joining the labels with " > ".
 */
package app.landadex.manager.util

import android.content.Context
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalResources
import app.landadex.manager.R

fun settingsPath(resources: Resources, vararg ids: Int) =
    intArrayOf(R.string.settings, *ids).joinToString(" > ") { resources.getString(it) }

fun settingsPath(context: Context, vararg ids: Int) =
    settingsPath(context.resources, *ids)

@Composable
fun settingsPath(ids: IntArray) =
    settingsPath(LocalResources.current, *ids)
