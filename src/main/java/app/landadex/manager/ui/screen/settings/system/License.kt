/*
 * Serializable license entry; text is a key into the LoadedLicenses text map.
 */
package app.landadex.manager.ui.screen.settings.system

import kotlinx.serialization.Serializable

@Serializable
class License(
    val name: String,
    val url: String? = null,
    val text: String? = null,
)
