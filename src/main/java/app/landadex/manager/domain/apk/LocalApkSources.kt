package app.landadex.manager.domain.apk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.util.PM
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Checks run in priority order, so a name in both patchedNames and notPatchedNames resolves to
 * Patched, and a name in notPatchedNames overrides a hash match.
 */
internal fun resolveTrackedPatchState(
    trackedNames: Set<String>,
    patchedNames: Set<String>,
    notPatchedNames: Set<String>,
    patchedHashes: Set<String>,
    forcedPatched: Boolean,
    hasVersionInfo: Boolean,
    expectedUnpatched: Boolean
): InstalledPatchState {
    if (trackedNames.any { it in patchedNames }) return InstalledPatchState.Patched
    if (trackedNames.any { it in notPatchedNames }) return InstalledPatchState.NotPatched
    if (trackedNames.any { it in patchedHashes }) return InstalledPatchState.Patched
    if (forcedPatched) return InstalledPatchState.Patched
    // Missing version info leads to NotPatched only when unpatched is expected; otherwise the
    // state stays Unknown.
    if (!hasVersionInfo && expectedUnpatched) return InstalledPatchState.NotPatched
    return InstalledPatchState.Unknown
}

/**
 * Only an installed, non-saved record whose state is Patched is kept; a missing app or any other
 * state allows removal.
 */
internal fun canRemoveTrackedRecord(
    installType: InstallType,
    patchState: InstalledPatchState,
    installedAppMissing: Boolean
): Boolean {
    return installedAppMissing ||
        installType == InstallType.SAVED ||
        patchState != InstalledPatchState.Patched
}

/**
 * Whether the installed package carries a different name than the recorded original,
 * meaning a patcher has rewritten it. It is patched by definition, without reading any APK bytes.
 */
internal fun isRenamedByPatch(record: InstalledApp?): Boolean =
    record != null && record.currentPackageName != record.originalPackageName

/**
 * Builds an inspection target from installed package metadata; a blank version name becomes null.
 */
internal fun PackageInfo.toInspectionTarget(): AppInspectionTarget =
    AppInspectionTarget(
        packageName,
        versionName?.takeIf { it.isNotBlank() },
        applicationInfo?.flags
    )

/**
 * Decides whether an installed package can only be a stock app.
 * An untracked stock system app is skipped before expensive patch-state inspection;
 * an updated copy remains inspectable.
 *
 * @param applicationFlags Android application flags, when available.
 * @return Whether the package is a system app that has not been updated.
 */
internal fun isUnmodifiedSystemApp(applicationFlags: Int?): Boolean {
    // Unknown flags never mark a package as stock, so it is still inspected.
    if (applicationFlags == null) return false
    return applicationFlags and ApplicationInfo.FLAG_SYSTEM != 0 &&
        applicationFlags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 0
}

/**
 * Returns the installed packages whose installed APK is patched.
 *
 * A rename by a patch decides `Patched` without any inspection, and an untracked stock
 * system app is skipped. Every other target has its patch state resolved while holding a permit.
 *
 * @param targets Installed packages.
 * @param recordsByCurrentName Existing tracked records keyed by package name.
 * @param hasSourceApkSignatureMismatch Tells whether a tracked package's source APK signature mismatches.
 * @param resolvePatchState Resolves one candidate's concrete patch state after obtaining a permit.
 * @param dexReadPermits Bounds concurrent patch-state resolutions.
 * @return Package names classified as patched.
 */
internal suspend fun filterPatchedInstalls(
    targets: List<AppInspectionTarget>,
    recordsByCurrentName: Map<String, InstalledApp>,
    hasSourceApkSignatureMismatch: (String) -> Boolean,
    resolvePatchState: suspend (String, String?, Boolean, InstalledApp?) -> InstalledPatchState,
    dexReadPermits: Semaphore
): Set<String> = coroutineScope {
    // Each target gets its own coroutine, and the permits cap how many resolve at once. Duplicate
    // package names collapse in the resulting set.
    targets.map { target ->
        async {
            val packageName = target.packageName
            val record = recordsByCurrentName[packageName]

            if (isRenamedByPatch(record)) return@async packageName
            // Only untracked packages are skipped; a tracked system app is still inspected.
            if (record == null && isUnmodifiedSystemApp(target.applicationFlags)) return@async null

            val state = dexReadPermits.withPermit {
                // The signature check runs inside the permit, so it shares the concurrency bound
                // and is skipped for untracked packages.
                val hasSourceApkMismatch = record != null &&
                    hasSourceApkSignatureMismatch(packageName)
                resolvePatchState(
                    packageName,
                    target.versionName,
                    hasSourceApkMismatch,
                    record
                )
            }
            packageName.takeIf { state == InstalledPatchState.Patched }
        }
    }.awaitAll().filterNotNullTo(HashSet())
}

/** An installed package to inspect: its name, version name and application flags. */
data class AppInspectionTarget(
    val packageName: String,
    val versionName: String?,
    val applicationFlags: Int?,
)

/**
 * The APKs on this device a patch run can start from (saved original APKs, installed apps), and
 * whether an installed app or an APK file is a patched build: signed with the manager's key (or
 * like the saved patched copy) rather than as the patch sources say the original is.
 */
class LocalApkSources(
    private val pm: PM,
    private val originalApkRepository: OriginalApkRepository,
    private val installedAppRepository: InstalledAppRepository,
    private val patchBundleRepository: PatchBundleRepository,
    private val keystoreManager: KeystoreManager,
    private val signatureCache: ApkSignatureCache,
) {
    private val dexReadPermits = Semaphore(4)

    /** The saved original APK of [packageName], or null when there is none or its file is gone. */
    suspend fun saved(packageName: String): SavedApkInfo? {
        val apk = originalApkRepository.get(packageName) ?: return null
        val file = File(apk.filePath).takeIf(File::isFile) ?: return null
        return SavedApkInfo(file.name, file.absolutePath, apk.version, null)
    }

    /**
     * What is installed of [packageName]: whether it is a stock (unpatched) build, and its APK when
     * it is not a patched one.
     */
    suspend fun installed(packageName: String): InstalledAppSource = withContext(Dispatchers.IO) {
        val info = pm.getPackageInfo(packageName) ?: return@withContext InstalledAppSource.None
        val applicationInfo = info.applicationInfo ?: return@withContext InstalledAppSource.None
        val record = installedAppRepository.get(packageName)
        val state = installedPatchState(info, record)
        val version = info.versionName?.takeIf { it.isNotBlank() }
        val apkPath = applicationInfo.sourceDir?.takeIf { File(it).isFile }
        InstalledAppSource(
            hasStockInstall = state == InstalledPatchState.NotPatched,
            apk = if (state != InstalledPatchState.Patched && apkPath != null && version != null) {
                InstalledApkInfo(
                    version = version,
                    versionCode = pm.getVersionCode(info),
                    apkPath = apkPath,
                    splitPaths = applicationInfo.splitSourceDirs?.filter { File(it).isFile }.orEmpty(),
                    patchStateUnknown = state == InstalledPatchState.Unknown,
                )
            } else {
                null
            },
            version = version,
        )
    }

    /** Whether the APK [file] of [packageName] is a patched build. */
    suspend fun isPatchedApk(file: File, packageName: String): Boolean = withContext(Dispatchers.IO) {
        val record = installedAppRepository.get(packageName)
        resolveTrackedPatchState(
            trackedNames = pm.getApkFileSignatureHashes(file),
            patchedNames = managerSignatures(),
            notPatchedNames = originalSignatures(packageName),
            patchedHashes = savedPatchedSignatures(record),
            forcedPatched = false,
            hasVersionInfo = true,
            expectedUnpatched = true,
        ) == InstalledPatchState.Patched
    }

    /** The packages of [packages] whose installed build is patched. */
    suspend fun patchedInstalls(packages: List<PackageInfo>): Set<String> = withContext(Dispatchers.IO) {
        val records = installedAppRepository.getAll().first().associateBy { it.currentPackageName }
        val infos = packages.associateBy { it.packageName }
        // Tracked apps whose installed signature shares nothing with their saved original APK's.
        val mismatched = records.keys.filterTo(HashSet()) { packageName ->
            val installed = infos[packageName]?.let(::baseApkOf) ?: return@filterTo false
            val original = originalApkRepository.get(packageName)?.filePath?.let(::File)
                ?.takeIf(File::isFile) ?: return@filterTo false
            signatureCache.hashes(installed).none { it in signatureCache.hashes(original) }
        }
        filterPatchedInstalls(
            targets = packages.map { it.toInspectionTarget() },
            recordsByCurrentName = records,
            hasSourceApkSignatureMismatch = { it in mismatched },
            resolvePatchState = { packageName, _, mismatch, record ->
                val info = infos[packageName]
                if (info == null) InstalledPatchState.Unknown else installedPatchState(info, record, mismatch)
            },
            dexReadPermits = dexReadPermits,
        )
    }

    /** Whether the installed build of the tracked [app] is patched. */
    suspend fun trackedPatchState(app: InstalledApp): InstalledPatchState = withContext(Dispatchers.IO) {
        val info = pm.getPackageInfo(app.currentPackageName) ?: return@withContext InstalledPatchState.NotPatched
        installedPatchState(info, app)
    }

    /** The installed build, saved patched APK and patch state of the tracked [app]. */
    suspend fun trackedAppSnapshot(app: InstalledApp): TrackedAppSnapshot = withContext(Dispatchers.IO) {
        val info = pm.getPackageInfo(app.currentPackageName)
        val savedPatchedApk = installedAppRepository.savedPatchedApkFiles(app).firstOrNull(File::isFile)
        TrackedAppSnapshot(
            installedPackageInfo = info,
            savedPatchedApk = savedPatchedApk,
            savedPatchedApkInfo = savedPatchedApk?.let { pm.getPackageInfo(it) },
            patchState = info?.let { installedPatchState(it, app) },
        )
    }

    private suspend fun installedPatchState(
        info: PackageInfo,
        record: InstalledApp?,
        sourceApkMismatch: Boolean = false,
    ): InstalledPatchState {
        val apk = baseApkOf(info) ?: return InstalledPatchState.Unknown
        return resolveTrackedPatchState(
            trackedNames = signatureCache.hashes(apk),
            patchedNames = managerSignatures(),
            notPatchedNames = originalSignatures(info.packageName),
            patchedHashes = savedPatchedSignatures(record),
            forcedPatched = isRenamedByPatch(record) || sourceApkMismatch,
            hasVersionInfo = !info.versionName.isNullOrBlank(),
            expectedUnpatched = record == null,
        )
    }

    private fun baseApkOf(info: PackageInfo) = info.applicationInfo?.sourceDir?.let(::File)?.takeIf(File::isFile)

    private suspend fun managerSignatures(): Set<String> = setOfNotNull(keystoreManager.signingKeyInfo()?.sha256)

    private fun originalSignatures(packageName: String): Set<String> =
        patchBundleRepository.appMetadata.value[packageName]?.signatures.orEmpty()

    private suspend fun savedPatchedSignatures(record: InstalledApp?): Set<String> =
        record?.let { installedAppRepository.savedPatchedApkFiles(it) }.orEmpty()
            .filter(File::isFile)
            .flatMapTo(HashSet()) { signatureCache.hashes(it) }
}
