package app.landadex.manager.patcher.patch

import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.ApkFileType as LibraryApkFileType
import app.landadex.patcher.patch.FormFactor
import app.landadex.patcher.patch.InstallerType
import app.landadex.patcher.patch.Option
import app.landadex.patcher.patch.Patch
import app.landadex.patcher.patch.SupportedAbi

/**
 * What the manager shows and decides about a patch of a bundle, read from the loaded [Patch].
 *
 * @param name The name the patch is selected by.
 * @param description What the patch does.
 * @param include Whether the patch is selected unless the user says otherwise.
 * @param compatiblePackages The packages the patch works on, or null if it works on any app.
 * @param options The options of the patch, or null if it has none.
 * @param installerTypes The ways of installing the patched app the patch suits, or null for all.
 * @param abis The ABIs the patch works on, or null for all.
 */
data class PatchInfo(
    val name: String,
    val description: String?,
    val include: Boolean,
    val compatiblePackages: List<CompatiblePackage>?,
    val options: List<Option<*>>?,
    val installerTypes: Set<InstallerType>? = null,
    val abis: Set<SupportedAbi>? = null,
) {
    constructor(patch: Patch<*>) : this(
        name = patch.name.orEmpty(),
        description = patch.description,
        include = patch.use,
        compatiblePackages = patch.compatiblePackages?.map { pkg ->
            val targets = pkg.targets.orEmpty()
            CompatiblePackage(
                packageName = pkg.name,
                versions = pkg.versions,
                experimentalVersions = targets.filter { it.isExperimental }.mapNotNull { it.version }.toSet().ifEmpty { null },
                abiVersionCodes = targets.mapNotNull { t -> t.version?.let { v -> t.versionCodes?.let { v to it } } }.toMap().ifEmpty { null },
                versionMinSdks = targets.mapNotNull { t -> t.version?.let { v -> t.minSdk?.let { v to it } } }.toMap().ifEmpty { null },
                versionDescriptions = targets.mapNotNull { t -> t.version?.let { v -> t.description?.let { v to it } } }.toMap().ifEmpty { null },
                formFactor = pkg.formFactor,
                appIconColor = pkg.appIconColor,
                appName = pkg.appName,
                signatures = pkg.signatures,
                // A kind the patches declare is the only one they patch.
                apkFileType = pkg.apkFileType?.let { ApkFileType(it == LibraryApkFileType.SPLIT_ARCHIVE, required = true) },
            )
        },
        options = patch.options.values.toList().ifEmpty { null },
        installerTypes = patch.installerTypes,
        abis = patch.abis,
    )

    /** The name shown for the patch. */
    val displayName get() = name

    /** Whether the patch works on any app. */
    val isUniversal get() = compatiblePackages == null

    /** Whether the patch works on [packageName]. */
    fun compatibleWith(packageName: String) =
        compatiblePackages?.any { it.packageName == packageName } ?: true

    /**
     * Whether the patch is selected by default for an app installed with [installerType] from an APK
     * of [architecture]: it must be included by default and suit both.
     */
    fun defaultSelected(installerType: InstallerType, architecture: ApkArchitecture) =
        include &&
            (installerTypes == null || installerType in installerTypes) &&
            (abis == null || abis.any(architecture::runs))

    /** The RGB colour of [packageName]'s icon background that the patch declares, or null. */
    fun appIconColorFor(packageName: String): Int? =
        compatiblePackages?.firstOrNull { it.packageName == packageName }?.appIconColor
}

/**
 * A package a patch works on, with the versions it supports.
 *
 * @param packageName The package name.
 * @param versions The supported version names, or null for every version.
 * @param experimentalVersions The versions only tried, or null if there are none.
 * @param abiVersionCodes The version codes of each version's builds per ABI.
 * @param versionMinSdks The lowest API level of each version.
 * @param versionDescriptions What is special about each version.
 * @param formFactor The form factor of the supported builds, or null if not declared.
 * @param appIconColor The RGB colour of the app's icon background.
 * @param appName The name of the app.
 * @param signatures The SHA-256 digests of the original app's signing certificates.
 * @param apkFileType The kind of file the app must be patched from.
 */
data class CompatiblePackage(
    val packageName: String?,
    val versions: Set<String>?,
    val experimentalVersions: Set<String>? = null,
    val abiVersionCodes: Map<String, Map<SupportedAbi, Int>>? = null,
    val versionMinSdks: Map<String, Int>? = null,
    val versionDescriptions: Map<String, String>? = null,
    val formFactor: FormFactor? = null,
    val appIconColor: Int? = null,
    val appName: String? = null,
    val signatures: Set<String>? = null,
    val apkFileType: ApkFileType? = null,
)
