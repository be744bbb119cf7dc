package app.landadex.manager.domain.bundles

import app.landadex.patcher.apk.Abi
import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.FormFactor
import app.landadex.patcher.patch.SupportedAbi

/**
 * One app target as declared by a single bundle, tagged with that bundle's uid and name.
 */
data class BundledAppTarget(
    val target: AppTarget,
    val bundleUid: Int,
    val bundleName: String,
    val formFactor: FormFactor?,
    val experimentalEnabled: Boolean,
    val patchCount: Int,
) {
    // Distinct build codes across all ABIs, or null when none are declared.
    val buildCodes: Set<Int>?
        get() = target.versionCodes?.values?.toSet()?.takeIf { it.isNotEmpty() }

    // Build codes per ABI; populated only when `versionCodes` is non-empty.
    val abiBuildCodes: Map<SupportedAbi, Int>?
        get() = target.versionCodes?.takeIf { it.isNotEmpty() }

    // Pick the first (abi, build) match for a target device.
    //
    // - Walk [deviceAbis] in the given order; the first ABI that has a versionCodes entry wins.
    // - Returns null when no build codes are declared.
    // - Returns null when no declared ABI matches the device.
    fun abiBuild(deviceAbis: Array<String>): AbiBuild? {
        val pinned = abiBuildCodes ?: return null
        for (raw in deviceAbis) {
            // Device ABI strings that don't map to a supported ABI are skipped, so lookup falls
            // through to the next one.
            val abi = Abi.supportedAbiOf(raw) ?: continue
            val build = pinned[abi] ?: continue
            // Keeps the device's raw ABI string, not the mapped SupportedAbi.
            return AbiBuild(raw, build)
        }
        return null
    }
}
