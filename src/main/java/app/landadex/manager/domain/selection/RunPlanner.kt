package app.landadex.manager.domain.selection

import app.landadex.manager.patcher.patch.PatchBundleInfo

/**
 * Simple-mode (without the patch picker) decision: which patches this app runs by default.
 * A preferred bundle with default patches wins; otherwise the user chooses when more than
 * one bundle has defaults.
 */
fun simpleModeChoice(
    bundles: List<PatchBundleInfo.Scoped>,
    supported: List<PatchBundleInfo.Scoped>,
    preferredUid: Int?,
    target: PatchTarget,
    ignoreCompatibility: Boolean,
): SimpleChoice {
    val candidates = bundles.filter { it.enabled }.mapNotNull { bundle: PatchBundleInfo.Scoped ->
        val defaults = bundle.patchSequence(ignoreCompatibility)
            .filter { patch -> target.defaultSelected(patch) }
            .mapTo(mutableSetOf()) { patch -> patch.name }
        if (defaults.isEmpty()) null else bundle to defaults
    }

    // This returns before the preferred bundle is checked, so a preferred bundle never applies
    // when no enabled bundle has defaults.
    if (candidates.isEmpty()) return SimpleChoice.NothingByDefault

    // The preferred bundle is looked up in supported without the enabled filter, and its defaults
    // are read with compatibility ignored. That is why this path sets allowIncompatible to true.
    val supportedTarget = supported
        .firstOrNull { preferredUid != null && it.uid == preferredUid }
        ?.let { bundle ->
            val defaults = bundle.patchSequence(true)
                .filter { patch -> target.defaultSelected(patch) }
                .mapTo(mutableSetOf()) { patch -> patch.name }
            defaults.takeIf { d -> d.isNotEmpty() }?.let { bundle.uid to it }
        }

    if (supportedTarget != null) {
        return SimpleChoice.Patches(mapOf(supportedTarget), allowIncompatible = true)
    }

    // Bundles without defaults were dropped above, so only bundles that have defaults force a
    // choice.
    if (candidates.size > 1) {
        return SimpleChoice.Choose(candidates)
    }

    return SimpleChoice.Patches(
        candidates.associate { (bundle, defaults) -> bundle.uid to defaults },
        allowIncompatible = ignoreCompatibility,
    )
}
