/*
 * Holds one bundle's exported patch selections, options and package lists as a record that kotlinx
 * serialization reads and writes.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input, but options has no default, so by
 * default it must appear, even if only as null.
 */
@Serializable
data class PatchBundleDataExportFile(
    val version: Int = 1,
    val bundleUid: Int,
    val bundleName: String? = null,
    val bundleSource: String? = null,
    val exportDate: String,
    val selections: Map<String, List<String>>,
    val options: Map<String, Map<String, Map<String, String>>>?,
    val mutedPackages: List<String>? = null,
    val knownApps: List<String>? = null
)
