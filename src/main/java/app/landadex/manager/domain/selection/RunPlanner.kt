/*
 * Turns a patch run request into a RunPlan. plan resolves the install target, loads the bundles
 * scoped to the app's package and version, and decides which bundles are muted. It then returns no
 * patches, a source choice, an immediate simple-mode start with default patches, or an expert plan
 * built from saved selections. simpleModeChoice makes the simple-mode decision, and
 * defaultSelection supplies defaults when nothing is saved.
 */
package app.landadex.manager.domain.selection

import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.domain.repository.withoutMutedSources
import app.landadex.manager.patcher.patch.ApkArchitectureResolver
import app.landadex.manager.patcher.patch.ApkFormFactorResolver
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.installerTypeFor
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.util.PM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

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
    // Only enabled bundles with at least one default-selected patch become candidates, filtered by
    // ignoreCompatibility.
    val candidates = bundles.filter { it.enabled }.mapNotNull { bundle: PatchBundleInfo.Scoped ->
        val defaults = bundle.patchSequence(ignoreCompatibility)
            .filter { patch -> target.defaultSelected(patch) }
            .mapTo(mutableSetOf()) { patch -> patch.name }
        if (defaults.isEmpty()) null else bundle to defaults
    }

    // This return comes before the preferred bundle is checked, so a preferred bundle can only win
    // when some candidate exists.
    if (candidates.isEmpty()) return SimpleChoice.NothingByDefault

    // The preferred bundle is looked up in supported, not among the candidates, and its defaults
    // include incompatible patches; it counts only when that set is non-empty.
    val supportedTarget = supported
        .firstOrNull { preferredUid != null && it.uid == preferredUid }
        ?.let { bundle ->
            val defaults = bundle.patchSequence(true)
                .filter { patch -> target.defaultSelected(patch) }
                .mapTo(mutableSetOf()) { patch -> patch.name }
            defaults.takeIf { d -> d.isNotEmpty() }?.let { bundle.uid to it }
        }

    if (supportedTarget != null) {
        // A usable preferred bundle overrides every candidate and always allows incompatible
        // patches.
        return SimpleChoice.Patches(mapOf(supportedTarget), allowIncompatible = true)
    }

    // For example, two enabled bundles with defaults and no usable preferred bundle give a Choose
    // listing both.
    if (candidates.size > 1) {
        return SimpleChoice.Choose(candidates)
    }

    return SimpleChoice.Patches(
        candidates.associate { (bundle, defaults) -> bundle.uid to defaults },
        allowIncompatible = ignoreCompatibility,
    )
}
/**
 * Resolves what a launch should do — report that no patches apply, pick a source,
 * open the patch selection, or patch right away.
 */
class RunPlanner(
    private val patchBundleRepository: PatchBundleRepository,
    private val sourceMuteRepository: SourceMuteRepository,
    private val patchSelectionRepository: PatchSelectionRepository,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val savedConfiguration: SavedPatchConfiguration,
    private val prefs: PreferencesManager,
    private val rootInstaller: RootInstaller,
    private val pm: PM
) {
    suspend fun plan(request: RunRequest): RunPlan {
        val app = request.app
        // Only SelectedApp.Local is handled, so the APK is always a file on disk.
        val apkFile = when (app) {
            is SelectedApp.Local -> app.file
        }
        val expertMode = prefs.useExpertMode.get()
        // ignoreAllowSet is true only with expert mode, a rooted device and the ignore-rules
        // preference.
        val target = PatchTarget(
            installerType = installerTypeFor(request.useMount),
            apkArchitecture = ApkArchitectureResolver.resolve(apkFile),
            ignoreAllowSet = expertMode &&
                rootInstaller.isDeviceRooted() &&
                prefs.ignoreInstallTargetRules.get()
        )

        // Only the first emission of the flow is used; the form factor is resolved lazily from the
        // APK.
        val loaded = patchBundleRepository.scopedBundleInfoFlow(
            app.packageName,
            app.version,
            app.versionCode
        ) { ApkFormFactorResolver.resolve(apkFile) }.first()
        if (loaded.isEmpty()) return RunPlan.NoPatches

        val sourceUid = request.bundleUid
        // A pinned bundle mutes all other loaded bundles unless expert mode is on without a picked
        // version, in which case stored mutes apply; loaded uids {1, 2, 3} with bundleUid 2 give
        // muted {1, 3}.
        val mutedUids =
            if (sourceUid != null && (!expertMode || request.versionPicked)) {
                loaded.mapTo(mutableSetOf()) { it.uid } - sourceUid
            } else {
                withContext(Dispatchers.IO) { sourceMuteRepository.getMutedFor(app.packageName) }
            }
        val eligible = loaded.withoutMutedSources(mutedUids) { it.uid }
        val selectionKey = patchSelectionRepository.configurationKeyFor(
            app.packageName,
            request.repatchPackageName
        )
        val contributing = PatchBundleInfo.Extensions.contributingAt(
            eligible,
            prefs.bundleExperimentalVersionsEnabled.get(),
            sourceUid
        )

        // NothingByDefault falls through to the expert plan below.
        if (!expertMode && request.picked == null) {
            when (val choice = simpleModeChoice(
                bundles = contributing,
                supported = eligible,
                preferredUid = sourceUid,
                target = target,
                ignoreCompatibility = request.allowIncompatible
            )) {
                SimpleChoice.NothingByDefault -> Unit
                is SimpleChoice.Choose -> return RunPlan.ChooseSource(choice.candidates)
                is SimpleChoice.Patches -> {
                    val patches = target.applyTo(choice.patches, eligible)
                    val optionsJson = withContext(Dispatchers.IO) {
                        patchOptionsPrefs.exportPatchOptions(app.packageName)
                    }
                    // includedUids lists every eligible bundle, not only those that supplied
                    // patches.
                    return RunPlan.Start(
                        patches = patches,
                        optionsJson = optionsJson,
                        allowIncompatible = choice.allowIncompatible,
                        includedUids = eligible.mapTo(mutableSetOf()) { it.uid }
                    )
                }
            }
        }

        // Muted bundles keep their saved selections so they are merged back alongside the active
        // ones.
        val offEligible = loaded.filter { it.uid in mutedUids }
        val finderSelection = request.picked
        return if (!expertMode || finderSelection != null) {
            // Without a picked configuration this is the simple-mode fallback, which validates against all bundles.
            val baseSelection = savedConfiguration.validSelection(
                selectionKey,
                if (finderSelection != null) offEligible else loaded
            ) + (finderSelection?.patches ?: emptyMap())
            // Picked options replace the saved options wholesale.
            val baseOptions =
                finderSelection?.options ?: savedConfiguration.options(selectionKey, loaded)

            // Through map addition, picked patches replace the saved set for the same uid. The
            // initial tab falls back to the first contributing bundle only when fewer bundles
            // contribute than are eligible.
            RunPlan.Expert(
                loaded = loaded,
                mutedUids = mutedUids,
                initialTabUid = sourceUid ?: contributing.takeIf { it.size < eligible.size }?.firstOrNull()?.uid,
                patches = target.applyTo(baseSelection, eligible),
                options = baseOptions,
                target = target,
                newPatches = emptyMap(),
                removedPatchCount = 0
            )
        } else {
            // Only the muted bundles are validated here; active ones go through selection, which
            // accounts for installer type and architecture and reports new and removed patches.
            val offSelection = savedConfiguration.validSelection(selectionKey, offEligible)
            val resolvedSelection = savedConfiguration.selection(
                selectionKey,
                contributing,
                target.installerType,
                target.apkArchitecture
            )
            // Defaults for all contributing bundles are used when no saved selection resolves.
            RunPlan.Expert(
                loaded = loaded,
                mutedUids = mutedUids,
                initialTabUid = sourceUid ?: contributing.takeIf { it.size < eligible.size }?.firstOrNull()?.uid,
                patches = target.applyTo(
                    offSelection +
                        (resolvedSelection?.patches ?: defaultSelection(contributing, request.allowIncompatible, target)),
                    eligible
                ),
                options = savedConfiguration.options(selectionKey, loaded),
                target = target,
                newPatches = resolvedSelection?.newPatches.orEmpty(),
                removedPatchCount = resolvedSelection?.removedCount ?: 0
            )
        }
    }

    /**
     * Unlike simpleModeChoice, a bundle without defaults keeps an empty set instead of being
     * dropped.
     */
    private fun defaultSelection(
        contributing: List<PatchBundleInfo.Scoped>,
        allowIncompatible: Boolean,
        target: PatchTarget
    ): Map<Int, Set<String>> = contributing.associate { bundle ->
        bundle.uid to bundle.patchSequence(allowIncompatible)
            .mapNotNullTo(mutableSetOf()) { patch ->
                patch.name.takeIf { target.defaultSelected(patch) }
            }
    }
}
