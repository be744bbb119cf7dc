package app.landadex.manager.domain.bundles

import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.FormFactor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn

/**
 * Live index of which app versions the enabled patch bundles can patch, per package, refreshed
 * whenever the sources, their bundles, the experimental-version setting or the muted sources change.
 *
 * Each entry pairs an [AppTarget] with the uid and title of the bundle that offers it.
 */
class AppVersionCatalog(
    repository: PatchBundleRepository,
    sourceMuteRepository: SourceMuteRepository,
    manager: PreferencesManager,
    scope: AppCoroutineScope
) {
    /**
     * Compatible versions for each package, grouped by source in source order and newest first
     * within each source. Targets from sources muted for a package are dropped, and packages left
     * with none are omitted.
     */
    val compatibleVersions: Flow<Map<String, List<BundledAppTarget>>> = combine(
        repository.bundleInfoFlow,
        repository.sources,
        manager.bundleExperimentalVersionsEnabled.flow,
        sourceMuteRepository.mutedSources
    ) { bundles, sources, experimental, mutedSources ->
        val enabled = sources.filter { it.enabled }
        // Titles and order come only from enabled sources, so a disabled source's bundle has no
        // order entry and extract skips it.
        val titles = enabled.associate { it.uid to it.displayTitle }
        // Order is the position among enabled sources, not the uid: enabled uids 7 and 3 in that
        // order give 7 to 0 and 3 to 1.
        val order = enabled.withIndex().associate { it.value.uid to it.index }
        extract(bundles, titles, order, experimental).mapValues { (pkg, targets) ->
            // Drop targets from sources muted for this package.
            val muted = mutedSources[pkg].orEmpty()
            targets.filterNot { it.bundleUid in muted }
        }.filterValues { it.isNotEmpty() }
    }.shareIn(scope, SharingStarted.Eagerly, 1)

    /**
     * Builds the per-package version index from enabled bundles. Bundles whose uid is not in
     * [sourceOrder] are skipped entirely, so their versions never enter the index.
     *
     * [sourceOrder] maps each enabled source's uid to its sort order. A package carried by two
     * bundles keeps one group of targets per bundle rather than a merged union, each target
     * carrying its bundle.
     */
    fun extract(
        bundles: Map<Int, PatchBundleInfo>,
        titles: Map<Int, String?>,
        sourceOrder: Map<Int, Int>,
        experimentalBundles: Set<String>
    ): Map<String, List<BundledAppTarget>> {
        // Per package and bundle, versions keyed by the version string; form factors are
        // recorded only where a package declares one.
        val versionsBy = LinkedHashMap<String, MutableMap<Int, MutableMap<String, AppTarget>>>()
        // If several patches declare a form factor for the same package and bundle, the last one
        // seen wins.
        val formFactorBy = HashMap<String, MutableMap<Int, FormFactor>>()
        // Patch counts per app for each included bundle.
        val patchCounts = bundles.filterKeys { it in sourceOrder }.mapValues { it.value.patchCountsByApp() }
        bundles.forEach { (uid, registry) ->
            if (uid !in sourceOrder) return@forEach
            registry.patches.forEach { patch ->
                patch.compatiblePackages.orEmpty().forEach { pkg ->
                    val name = pkg.packageName ?: return@forEach
                    // The per-bundle map is created even when the package lists no versions; such
                    // empty groups add no targets, and the package is dropped at the end if none
                    // remain.
                    val versions = versionsBy
                        .getOrPut(name) { HashMap() }
                        .getOrPut(uid) { LinkedHashMap() }
                    pkg.formFactor?.let {
                        formFactorBy.getOrPut(name) { HashMap() }[uid] = it
                    }
                    pkg.versions.orEmpty().forEach { version ->
                        val experimental = pkg.experimentalVersions?.contains(version) == true
                        // An experimental declaration never replaces a version already
                        // recorded; a stable one always does.
                        if (version !in versions || !experimental) {
                            // Repeated stable declarations overwrite each other, so the last
                            // patch's version code, min SDK and description are kept.
                            versions[version] = AppTarget(
                                version,
                                pkg.abiVersionCodes?.get(version),
                                experimental,
                                pkg.versionMinSdks?.get(version),
                                pkg.versionDescriptions?.get(version)
                            )
                        }
                    }
                }
            }
        }
        // getValue cannot miss here because every uid in perBundle passed the sourceOrder check
        // above.
        return versionsBy.mapValues { (pkg, perBundle) ->
            perBundle.toSortedMap(compareBy { sourceOrder.getValue(it) })
                .flatMap { (uid, versions) ->
                    val formFactor = formFactorBy[pkg]?.get(uid)
                    // Zero when the bundle has no patch count for this package.
                    val count = patchCounts[uid]?.get(pkg) ?: 0
                    // Experimental-enabled bundles are matched by uid as a string, so uid 12
                    // matches "12".
                    versions.values.sortedDescending().map { target ->
                        BundledAppTarget(
                            target,
                            uid,
                            titles[uid] ?: "Bundle $uid",
                            formFactor,
                            uid.toString() in experimentalBundles,
                            count
                        )
                    }
                }
        }.filterValues { it.isNotEmpty() }
    }
}
