package app.landadex.manager.patcher.patch

import app.landadex.patcher.patch.FormFactor

/**
 * The patches of a loaded patch source: all of them ([Global]), or those that concern one app
 * ([Scoped]).
 */
sealed interface PatchBundleInfo {
    val uid: Int
    val name: String
    val version: String?
    val enabled: Boolean
    val patches: List<PatchInfo>

    /** The packages the patches name, in the order they are first named. */
    fun listedApps(): Set<String> =
        patches.flatMapTo(LinkedHashSet()) { patch -> patch.compatiblePackages.orEmpty().mapNotNull { it.packageName } }

    /** How many patches work on each package the patches name; universal patches are not counted. */
    fun patchCountsByApp(): Map<String, Int> =
        patches.flatMap { patch -> patch.compatiblePackages.orEmpty().mapNotNull { it.packageName }.distinct() }
            .groupingBy { it }
            .eachCount()

    /**
     * Every patch of a source.
     *
     * @param isDefault Whether the source is the project's own.
     */
    data class Global(
        override val uid: Int,
        override val name: String,
        override val version: String?,
        override val enabled: Boolean,
        val isDefault: Boolean,
        override val patches: List<PatchInfo>,
    ) : PatchBundleInfo {
        /**
         * The patches that concern [packageName] at [version] with [versionCode] (any version when
         * [version] is null), for a build of [formFactor] (any when null).
         */
        fun scoped(packageName: String, version: String?, versionCode: Long?, formFactor: FormFactor?): Scoped {
            val compatible = mutableListOf<PatchInfo>()
            val incompatible = mutableListOf<PatchInfo>()
            val universal = mutableListOf<PatchInfo>()
            val otherBuild = mutableListOf<PatchInfo>()
            var experimental = false
            for (patch in patches) {
                val packages = patch.compatiblePackages
                if (packages == null) {
                    universal += patch
                    continue
                }
                val forPackage = packages.filter { it.packageName == packageName }
                if (forPackage.isEmpty()) continue
                val forBuild = forPackage.filter { formFactor?.isCoveredBy(it.formFactor) ?: true }
                val supporting = forBuild.filter { it.supports(version, versionCode) }
                when {
                    forBuild.isEmpty() -> otherBuild += patch
                    supporting.isEmpty() -> incompatible += patch
                    else -> {
                        compatible += patch
                        if (version != null && supporting.any { it.experimentalVersions?.contains(version) == true }) {
                            experimental = true
                        }
                    }
                }
            }
            return Scoped(
                uid = uid,
                name = name,
                version = this.version,
                enabled = enabled,
                patches = compatible + incompatible + universal + otherBuild,
                compatible = compatible,
                incompatible = incompatible,
                universal = universal,
                isVersionExperimental = experimental,
                otherBuildPatches = otherBuild.mapTo(LinkedHashSet()) { it.name },
            )
        }
    }

    /**
     * The patches of a source that concern one app.
     *
     * @param compatible The patches that work on the app's version.
     * @param incompatible The patches for the app that don't support its version.
     * @param universal The patches that work on any app.
     * @param isVersionExperimental Whether the compatible patches only try to support the version.
     * @param otherBuildPatches The names of the patches for builds of the app of another form factor.
     */
    data class Scoped(
        override val uid: Int,
        override val name: String,
        override val version: String?,
        override val enabled: Boolean,
        override val patches: List<PatchInfo>,
        val compatible: List<PatchInfo>,
        val incompatible: List<PatchInfo>,
        val universal: List<PatchInfo>,
        val isVersionExperimental: Boolean,
        val otherBuildPatches: Set<String>,
    ) : PatchBundleInfo {
        /** The patches that can be applied: the compatible and universal ones, and with [allowIncompatible] the incompatible ones. */
        fun patchSequence(allowIncompatible: Boolean): Sequence<PatchInfo> =
            compatible.asSequence() + (if (allowIncompatible) incompatible.asSequence() else emptySequence()) +
                universal.asSequence()
    }

    object Extensions {
        /** The names of the patches of each source. */
        fun patchNamesByUid(bundles: List<Scoped>): Map<Int, Set<String>> =
            bundles.associate { bundle -> bundle.uid to bundle.patches.mapTo(LinkedHashSet()) { it.name } }

        /** The names of each source's patches for builds of another form factor; sources with none are left out. */
        fun otherBuildPatchesByUid(bundles: List<Scoped>): Map<Int, Set<String>> =
            bundles.associate { it.uid to it.otherBuildPatches }.filterValues { it.isNotEmpty() }

        /**
         * The sources whose patches support the app's version: only [sourceUid] when it is one of
         * them, else those with compatible patches, leaving out sources that only try the version
         * unless their uid is in [experimentalEnabled]. When none do, all of [bundles].
         */
        fun contributingAt(bundles: List<Scoped>, experimentalEnabled: Set<String>, sourceUid: Int?): List<Scoped> {
            bundles.filter { it.uid == sourceUid }.takeIf { it.isNotEmpty() }?.let { return it }
            return bundles.filter {
                it.compatible.isNotEmpty() && (!it.isVersionExperimental || it.uid.toString() in experimentalEnabled)
            }.ifEmpty { bundles }
        }
    }
}

/** Whether this package entry supports [version] (any when null) with [versionCode]. */
private fun CompatiblePackage.supports(version: String?, versionCode: Long?): Boolean {
    if (version == null) return true
    val supported = versions ?: return true
    if (version !in supported) return false
    val codes = abiVersionCodes?.get(version)?.takeIf { it.isNotEmpty() } ?: return true
    return versionCode == null || codes.values.any { it.toLong() == versionCode }
}
