package app.landadex.manager.domain.batch

import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.data.room.apps.installed.trackingKey
import app.landadex.manager.domain.apk.ApkSignatureCheck
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.patcher.patch.ApkArchitectureResolver
import app.landadex.manager.patcher.patch.ApkFormFactorResolver
import app.landadex.manager.util.KnownApps
import app.landadex.manager.util.PM
import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.FormFactor
import java.io.File
import kotlinx.coroutines.flow.first

/**
 * Entries sharing the given tracking key, leaving out SAVED ones. An empty list means no non-saved
 * entry has that key.
 */
fun List<InstalledApp>.replacedBy(trackingKey: String): List<InstalledApp> =
    filter { it.trackingKey == trackingKey && it.installType != InstallType.SAVED }

// The CPU architectures a candidate package carries.
suspend fun BatchApkSource.apkArchitecture(): ApkArchitecture = when (this) {
    is BatchApkSource.SavedOriginal -> ApkArchitectureResolver.resolve(file)
    is BatchApkSource.UserFile -> ApkArchitectureResolver.resolve(file)
    is BatchApkSource.Installed -> ApkArchitectureResolver.resolve(
        listOf(apkPath).plus(splitPaths).map(::File)
    )
}

// The form factor of this candidate, read from its base APK.
suspend fun BatchApkSource.formFactor(): FormFactor? = when (this) {
    is BatchApkSource.SavedOriginal -> ApkFormFactorResolver.resolve(file)
    is BatchApkSource.UserFile -> ApkFormFactorResolver.resolve(file)
    is BatchApkSource.Installed -> ApkFormFactorResolver.resolve(File(apkPath))
}

/** The items a plan resolved to: the ones ready to patch and the ones that need attention first. */
data class BatchResolutionResult(
    val items: List<BatchPatchItem>,
    val unusable: List<BatchPatchItem>,
)

/** An APK the user attached to a target, as read from its manifest. */
internal class AttachedApk(
    val file: File,
    val packageName: String?,
    val version: String?,
    val versionCode: Long?,
) {
    fun asSource(): BatchApkSource = BatchApkSource.UserFile(file, version.orEmpty(), versionCode)
}

/**
 * Turns batch targets into [BatchPatchItem]s: finds the APK each is patched from, checks it, and
 * picks the sources and patches it runs with.
 */
class BatchPlanResolver(
    internal val bundleRepository: PatchBundleRepository,
    internal val versionCatalog: AppVersionCatalog,
    private val pm: PM,
    private val installerManager: InstallerManager,
    internal val installedAppRepository: InstalledAppRepository,
    internal val selectionRepository: PatchSelectionRepository,
    internal val optionsRepository: PatchOptionsRepository,
    internal val sourceMuteRepository: SourceMuteRepository,
) {
    /** Resolves [targets] against one snapshot of the compatible versions. */
    suspend fun resolve(targets: List<BatchTarget>): BatchResolutionResult =
        resolve(targets, versionCatalog.compatibleVersions.first().mapValues { (_, entries) -> entries.map { it.target.version } })

    /** Resolves one target afresh, keeping what the user decided for [item]. */
    suspend fun resolveAgain(
        item: BatchPatchItem,
        attachedFile: File? = (item.source as? BatchApkSource.UserFile)?.file,
        allowUnverifiedSignature: Boolean = item.forceUnverifiedSignature,
        allowIncompatible: Boolean = item.forceVersionMismatch,
    ): BatchPatchItem = resolve(
        item.target,
        useMount = item.useMount,
        attachedFile = attachedFile,
        compatibleVersions = null,
        allowUnverifiedSignature = allowUnverifiedSignature,
        allowIncompatible = allowIncompatible,
        chosenBundleUid = item.chosenBundleUid,
    ).let { resolved ->
        // Patches chosen by hand stay chosen, as far as the sources still have them.
        val edited = if (item.selectionEdited && resolved.source != null && resolved.bundles.isNotEmpty()) {
            val names = resolved.bundles.associate { it.uid to it.patchNames }
            resolved.copy(
                selection = item.selection.mapValues { (uid, patches) -> patches.intersect(names[uid].orEmpty()) }
                    .filterValues { it.isNotEmpty() },
                options = item.options.filterKeys { it in names },
                selectedByHand = true,
                selectionEdited = true,
            ).let { it.copy(state = it.stateForSelection(resolved.state)) }
        } else resolved
        edited.copy(
            forceVersionMismatch = allowIncompatible,
            forceUnverifiedSignature = allowUnverifiedSignature,
        )
    }

    /** Patches [item] from its APK although its signature is not the expected one. */
    suspend fun acceptUnverifiedSignature(item: BatchPatchItem) = resolveAgain(item, allowUnverifiedSignature = true)

    /** Patches [item] at its APK's version although the patches don't support it. */
    suspend fun forceVersion(item: BatchPatchItem) = resolveAgain(item, allowIncompatible = true)

    internal fun resolveAppName(target: BatchTarget): String =
        bundleRepository.appDisplayNames.value[target.packageName]
            ?: pm.getPackageInfo(target.packageName)?.let(pm::label)
            ?: KnownApps.getAppName(target.packageName)

    /** A target is mounted when the installer mounts by default and the stock app is installed. */
    internal suspend fun mountsByDefault(target: BatchTarget): Boolean =
        installerManager.mountsByDefault() && pm.getPackageInfo(target.packageName) != null

    internal fun readAttachedApk(file: File): AttachedApk {
        val info = pm.getPackageInfo(file) ?: throw IllegalArgumentException("Not an APK: $file")
        return AttachedApk(file, info.packageName, info.versionName, pm.getVersionCode(info))
    }

    /**
     * The installed app, when what is installed under [packageName] is the stock app and not a
     * build this app patched in its place.
     */
    internal suspend fun findSource(packageName: String, preferInstalled: Boolean): BatchApkSource? {
        val info = pm.getPackageInfo(packageName) ?: return null
        val record = installedAppRepository.get(packageName)
        val patchedInPlace = record != null && record.installType != InstallType.SAVED &&
            record.installType != InstallType.MOUNT
        // A patched build can't be patched again: the stock APK has to come from elsewhere.
        if (patchedInPlace) return null
        val appInfo = info.applicationInfo ?: return null
        return BatchApkSource.Installed(
            apkPath = appInfo.sourceDir,
            splitPaths = appInfo.splitSourceDirs.orEmpty().toList(),
            version = info.versionName.orEmpty(),
            versionCode = pm.getVersionCode(info),
        )
    }

    /**
     * How the attached APK's signers compare with the ones the sources (or the chosen source alone)
     * declare for [packageName].
     */
    internal fun signatureCheckFor(attached: AttachedApk, packageName: String, chosenBundleUid: Int?): ApkSignatureCheck {
        val metadata = chosenBundleUid?.let { bundleRepository.appMetadataOf(listOfNotNull(bundleRepository.bundleInfoFlow.value[it])) }
            ?: bundleRepository.appMetadata.value
        val expected = metadata[packageName]?.signatures?.takeIf { it.isNotEmpty() } ?: return ApkSignatureCheck.ACCEPTED
        val certificates = pm.getApkFileSignatureHashes(attached.file)
        return when {
            certificates.isEmpty() -> ApkSignatureCheck.BROKEN
            certificates.any { it in expected } -> ApkSignatureCheck.ACCEPTED
            else -> ApkSignatureCheck.OTHER_SIGNER
        }
    }
}
