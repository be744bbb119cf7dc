package app.landadex.manager.domain.selection

import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.InstallerType

/**
 * What the patches are selected for: the way the patched app is installed and the architecture of
 * its APK. With [ignoreAllowSet] the installers and ABIs a patch allows are not enforced.
 */
data class PatchTarget(
    val installerType: InstallerType,
    val apkArchitecture: ApkArchitecture,
    val ignoreAllowSet: Boolean,
) {
    /** Whether [patch] is selected by default for this target. */
    fun defaultSelected(patch: PatchInfo): Boolean = patch.defaultSelected(installerType, apkArchitecture)

    /**
     * A patch that does not suit the installer or the APK's architecture is kept off. A default
     * patch made only for this installer is kept on while the selection stays within one source
     * ([singleSource]).
     */
    fun lockState(patch: PatchInfo, singleSource: Boolean): PatchLockState {
        if (ignoreAllowSet) return PatchLockState.NONE
        val installers = patch.installerTypes
        val abis = patch.abis
        return when {
            installers != null && installerType !in installers -> PatchLockState.LOCKED_OFF
            abis != null && abis.none(apkArchitecture::runs) -> PatchLockState.LOCKED_OFF
            singleSource && patch.include && installers == setOf(installerType) -> PatchLockState.LOCKED_ON
            else -> PatchLockState.NONE
        }
    }

    /**
     * [selection] with the lock rules applied to the sources in [bundles]: kept-off patches are
     * removed and kept-on ones added. Sources not in [bundles] keep their selection.
     */
    fun applyTo(
        selection: Map<Int, Set<String>>,
        bundles: List<PatchBundleInfo.Scoped>,
    ): Map<Int, Set<String>> {
        val singleSource = selection.count { it.value.isNotEmpty() } <= 1
        val bundlesByUid = bundles.associateBy { it.uid }
        return selection.mapValues { (uid, names) ->
            val bundle = bundlesByUid[uid] ?: return@mapValues names
            val states = bundle.patches.associate { it.name to lockState(it, singleSource) }
            names.filterTo(LinkedHashSet()) { states[it] != PatchLockState.LOCKED_OFF } +
                states.filterValues { it == PatchLockState.LOCKED_ON }.keys
        }
    }
}
