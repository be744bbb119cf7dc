package app.landadex.manager.util

/**
 * Whether this release is a pre-release, judged from its version string:
 * a dash in the version marks a pre-release.
 */
val ChangelogEntry.isPrerelease: Boolean get() = '-' in version

/**
 * Number of bullet items in this changelog section.
 */
val ChangelogSection.changeCount: Int get() = items.count { it.isBullet }

/**
 * Sums bullet counts over sections of [kind] only; an empty list or no matching section gives 0.
 */
fun List<ChangelogSection>.countOf(kind: ChangelogSection.Kind): Int = sumOf { if (it.kind == kind) it.changeCount else 0 }
