/*
 * Serializable library entry; each licenses item is a key into the index's license map, and text
 * is a lookup key.
 */
package app.landadex.manager.ui.screen.settings.system

import kotlinx.serialization.Serializable

@Serializable
class Library(
    val name: String,
    val licenses: List<String>,
    val version: String? = null,
    val description: String? = null,
    val website: String? = null,
    val text: String? = null,
)
