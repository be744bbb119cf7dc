/*
 * Holds one patch job's inputs as a kotlinx-serializable value: string paths, chosen patch
 * bundles, a native-library flag and device settings.
 */
package app.landadex.manager.patcher

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class PatchRequest(
    val packageName: String,
    val inputFile: String,
    val outputFile: String,
    val mergedApkFile: String,
    val temporaryDir: String,
    val workspaceDir: String,
    val bundles: List<Bundle>,
    val stripUnusedNativeLibs: Boolean,
    val device: DeviceConfig,
) {
    /**
     * Patch names form a Set, so duplicates collapse; option values stay raw JsonElement under two
     * string keys.
     */
    @Serializable
    data class Bundle(
        val uid: Int,
        val patchesFile: String,
        val patches: Set<String>,
        val options: Map<String, Map<String, JsonElement>>,
    )
}
