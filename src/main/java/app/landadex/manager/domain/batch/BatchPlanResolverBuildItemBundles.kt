package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.getDeclaresPackageName
import app.landadex.patcher.patch.InstallerType
import app.landadex.patcher.patch.compareVersions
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
    val eligible = bundleRepository.scopedBundleInfoFlow(packageName, source.version, source.versionCode) {
        source.formFactor()
    }.first().associateBy { it.uid }

    val selectedUids = when {
        // An explicit choice that isn't eligible gives an empty set rather than a default.
        chosenBundleUid != null -> setOf(chosenBundleUid).intersect(eligible.keys)
        else -> eligible.keys - sourceMuteRepository.getMutedFor(packageName)
    }
    // Each selected uid maps to its bundle. A uid missing from eligible is left out.
    val bundles = selectedUids.mapNotNull { eligible[it] }

    // Whether any selected bundle has a patch for this version of the app.
    val versionSupported = bundles.any { it.compatible.isNotEmpty() }
    // An empty compatible list accepts any version. For example, version "1.2" against [null,
    // "1.2"] is compatible, but against ["1.3"] it is not.
    val sourceCompatible = versionSupported && (compatibleVersions.isEmpty() || null in compatibleVersions || source.version in compatibleVersions)

    // The stored selection of this configuration, limited to the patches the bundles still have;
    // without one, each bundle's default patches.
    val installerType = if (mounts) InstallerType.MOUNT else InstallerType.STANDARD
    val architecture = source.apkArchitecture()
    val stored = selectionRepository.getAllSelectionsForPackage(target.id)
        .filterKeys { it in selectedUids }
        .mapValues { (uid, names) -> names.intersect(eligible.getValue(uid).patches.mapTo(HashSet()) { it.name }) }
        .filterValues { it.isNotEmpty() }
    val selection = stored.ifEmpty {
        bundles.associate { bundle ->
            bundle.uid to bundle.patchSequence(allowIncompatible)
                .filter { it.defaultSelected(installerType, architecture) }
                .mapTo(LinkedHashSet()) { it.name }
        }.filterValues { it.isNotEmpty() }
    }
    val options = optionsRepository.getAllOptionsForPackage(
        target.id,
        bundles.associate { bundle -> bundle.uid to bundle.patches.associateBy { it.name } },
    )

    val item = BatchPatchItem(
        target = target,
        appName = app,
        source = source,
        selection = selection,
        options = options,
        selectedByHand = stored.isNotEmpty(),
        bundles = bundles.map { bundle ->
            BatchBundleRef(
                uid = bundle.uid,
                name = bundle.name,
                version = bundle.version,
                patchNames = bundle.patches.mapTo(LinkedHashSet()) { it.name },
                renamingPatchNames = bundle.patches.filter(::getDeclaresPackageName).mapTo(HashSet()) { it.name },
                otherBuildPatchNames = bundle.otherBuildPatches,
            )
        },
        state = BatchItemState.READY,
        useMount = mounts,
        experimentalVersion = bundles.any { it.isVersionExperimental },
        newerVersion = compatibleVersions.filterNotNull().maxWithOrNull(::compareVersions)
            ?.takeIf { compareVersions(it, source.version) > 0 },
        chosenBundleUid = chosenBundleUid,
    )
    return item.copy(
        state = when {
            bundles.isEmpty() -> BatchItemState.NO_PATCHES
            !sourceCompatible && !allowIncompatible -> BatchItemState.VERSION_MISMATCH
            else -> item.stateForSelection(BatchItemState.READY)
        }
    )
}
