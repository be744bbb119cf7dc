package app.landadex.manager.domain.apk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.apps.installed.InstalledApp
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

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
