package app.landadex.manager.domain.batch

import kotlinx.coroutines.flow.first

/** Builds the resolved [BatchPatchItem] for a target and its source. */
internal suspend fun BatchPlanResolver.buildItem(
    target: BatchTarget,
    app: String,
    source: BatchApkSource,
    mounts: Boolean,
    compatibleVersions: List<String?>,
    allowIncompatible: Boolean,
    chosenBundleUid: Int?,
): BatchPatchItem {
    val packageName = target.packageName

    // Each bundle offering patches for the package; the source's form factor is
    // only read when it's needed.
    val eligible = bundleRepository.bundleInfoFlow.first()
        .mapKeys { (bundle, _) -> bundle.uid }
        .mapValues { (_, info) ->
            info[packageName]?.patches.orEmpty().map { it.name }.toSet()
        }
        .filterValues { it.isNotEmpty() }
        .let { hidePatchBundleForMatchingApkTypes(packageName, { source.formFactor() }, it) }

    val selectedUids = when {
        // A saved target uses only the bundle chosen for it, and only while that bundle is still
        // eligible. With no choice it gets no bundles; it never falls back to the stored
        // selection.
        target.isSaved -> chosenBundleUid?.takeIf { it in eligible }?.let(::setOf) ?: emptySet()
        // An explicit choice that isn't eligible gives an empty set rather than a default.
        chosenBundleUid != null -> setOf(chosenBundleUid).intersect(eligible.keys)
        else -> pluginRepository
            .bundleSelectionSnapshot(packageName, eligible.keys.toSet())
            .takeIf { it.customized }
            ?.selectedUids
            ?: retainMatchingApkTypeBundles(
                packageName = packageName,
                bundleUids = eligible.keys,
                bundleManager = bundleRepository,
            )
    }
    // Each selected uid maps to its patch names. A uid missing from eligible gets an empty set.
    val bundles = selectedUids.associateWith { eligible[it].orEmpty() }

    // Whether any eligible bundle has a patch that isn't excluded for this source.
    val versionSupported = eligible.any { (_, names) -> names.any { it !in source.excludedPatches } }
    // An empty compatible list accepts any version. For example, version "1.2" against [null,
    // "1.2"] is compatible, but against ["1.3"] it is not.
    val sourceCompatible = versionSupported && (compatibleVersions.isEmpty() || source.version in compatibleVersions)

    return BatchPatchItem(
        target = target,
        appName = app,
        source = source,
        bundles = bundles,
        allBundles = eligible,
        sourceCompatible = sourceCompatible,
        compatibleVersions = compatibleVersions,
        state = BatchItemState.RESOLVED,
        mounts = mounts,
        installer = preferredInstaller(mounts, source),
        architecture = source.apkArchitecture(),
        formFactor = source.formFactor(),
        overVersionedInstall = null,
        allowIncompatible = allowIncompatible,
    )
}
