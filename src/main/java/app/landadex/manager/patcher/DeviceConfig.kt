/*
 * Holds a device's supported ABIs, locale tags and screen density as one serializable value.
 */
package app.landadex.manager.patcher

import kotlinx.serialization.Serializable

@Serializable
data class DeviceConfig(
    val supportedAbis: List<String>,
    val localeTags: List<String>,
    val densityDpi: Int
)
