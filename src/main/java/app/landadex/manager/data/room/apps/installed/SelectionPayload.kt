package app.landadex.manager.data.room.apps.installed

import kotlinx.serialization.Serializable

/**
 * The patches an app was patched with, per source bundle. Stored as JSON in
 * `installed_app.selection_payload`.
 */
@Serializable
data class SelectionPayload(
    val bundles: List<BundleSelection> = emptyList()
) {
    @Serializable
    data class BundleSelection(
        val bundleUid: Int,
        val bundleName: String? = null,
        val bundleVersion: String? = null,
        val patches: List<String> = emptyList()
    )
}
