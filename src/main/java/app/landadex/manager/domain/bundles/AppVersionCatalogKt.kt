@file:JvmName("AppVersionCatalogKt")

package app.landadex.manager.domain.bundles

import android.os.Build
import app.landadex.manager.domain.apk.InstalledApkInfo
import app.landadex.patcher.patch.AppTarget
import app.landadex.patcher.patch.FormFactor
import app.landadex.patcher.patch.compareVersions

/**
 * Returns [installed] when any of [targets] supports its version and version code, or when there
 * are no targets; null otherwise.
 */
fun patchableBy(installed: InstalledApkInfo?, targets: List<BundledAppTarget>): InstalledApkInfo? =
    installed?.takeIf {
        // An empty target list means nothing restricts the install, so any installed app is
        // returned.
        targets.isEmpty() || patchableAt(targets, it.version, it.versionCode)
    }

/** Whether any of [targets] supports the given version, or true when there are no targets. */
fun patchableAt(targets: List<BundledAppTarget>, version: String, versionCode: Long?): Boolean =
    targets.isEmpty() || targets.any { it.target.supports(version, versionCode) }

/**
 * True only when the installed version is ahead of every target; an empty list or any target
 * without a version gives false.
 */
fun isPastEveryTarget(targets: List<BundledAppTarget>, installedVersion: String): Boolean =
    targets.isNotEmpty() && targets.all { t ->
        t.target.version?.let { compareVersions(installedVersion, it) > 0 } == true
    }

/** Versions among [targets] that are declared experimental. */
fun experimentalVersions(targets: List<BundledAppTarget>): Set<String> =
    targets.filter { it.target.isExperimental }
        .mapNotNullTo(LinkedHashSet()) { it.target.version }

/**
 * The targets we offer by default: experimental versions are left out unless their bundle has
 * experimental versions enabled. If nothing remains, all targets are returned.
 */
fun offered(targets: List<BundledAppTarget>): List<BundledAppTarget> =
    targets.filterNot { it.target.isExperimental && !it.experimentalEnabled }.ifEmpty { targets }

fun installableOnDevice(target: BundledAppTarget): Boolean {
    // A target without a min SDK counts as installable on any device.
    val minSdk = target.target.minSdk ?: return true
    return Build.VERSION.SDK_INT >= minSdk
}

/**
 * When no target fits this device, all are returned so callers still have a suggestion.
 */
fun installable(targets: List<BundledAppTarget>): List<BundledAppTarget> =
    targets.filter { installableOnDevice(it) }.ifEmpty { targets }

/** The target of [recommendedEntry]. */
fun recommended(targets: List<BundledAppTarget>): AppTarget? = recommendedEntry(targets)?.target

/** The first offered target installable on this device, paired with the bundle that declares it. */
fun recommendedEntry(targets: List<BundledAppTarget>): BundledAppTarget? =
    // Offered targets first, then those installable on this device; each step falls back to its
    // input when nothing remains.
    installable(offered(targets)).firstOrNull()

/** The recommended target among those from bundles in [uid], or among all targets when none match. */
fun supportedFor(targets: List<BundledAppTarget>, uid: Set<Int>): AppTarget? =
    targets.filter { it.bundleUid in uid }.ifEmpty { targets }.let(::recommended)

/**
 * Narrows targets to the ones whose form factor [FormFactor.isCoveredBy covers] [built]. No build
 * keeps them all.
 */
fun forBuild(targets: List<BundledAppTarget>, built: FormFactor?): List<BundledAppTarget> {
    val form = built ?: return targets
    return targets.filter { form.isCoveredBy(it.formFactor) }
}

/**
 * How an installed version compares with the version supported by [best].
 *
 * Null when either version is missing or blank, when they are equal, or when the installed version
 * is behind and the supported version equals [installedCode].
 */
fun versionStatus(installed: String?, best: AppTarget?, installedCode: String?): AppVersionStatus? {
    val installedVersion = installed?.takeIf { it.isNotBlank() } ?: return null
    val supported = best ?: return null
    val supportedVersion = supported.version?.takeIf { it.isNotBlank() } ?: return null
    // A negative result means the installed version is behind the supported one, and a positive
    // result means it is ahead.
    val cmp = compareVersions(installedVersion, supportedVersion)
    if (cmp == 0) return null
    // A supported version equal to the installed version code string counts as up to date, not
    // behind.
    if (cmp < 0 && supportedVersion == installedCode) return null
    return AppVersionStatus(installedVersion, supportedVersion, isBehind = cmp < 0)
}
