package app.landadex.patcher

/**
 * The version of this patcher, which bundles declare in their `Patcher-Version` manifest attribute.
 */
const val currentPatcherVersion = "1.0.0"

/**
 * A patcher version, `major.minor.patch`, ordered numerically.
 */
data class PatcherVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
) : Comparable<PatcherVersion> {
    override fun compareTo(other: PatcherVersion) =
        compareValuesBy(this, other, PatcherVersion::major, PatcherVersion::minor, PatcherVersion::patch)

    override fun toString() = "$major.$minor.$patch"

    companion object {
        /**
         * Parses `1`, `1.2` or `1.2.3` (missing parts are 0; a pre-release or build suffix after `-`
         * or `+` is ignored). Null for null or anything else.
         */
        fun parse(version: String?): PatcherVersion? {
            val core = version?.trim()?.substringBefore('-')?.substringBefore('+') ?: return null
            val parts = core.split('.')
            if (parts.size !in 1..3) return null
            val numbers = parts.map { it.toIntOrNull()?.takeIf { n -> n >= 0 } ?: return null }
            return PatcherVersion(numbers[0], numbers.getOrElse(1) { 0 }, numbers.getOrElse(2) { 0 })
        }
    }
}

/**
 * Behaviours of the patcher that bundles compiled for an older patcher did not rely on.
 *
 * @param since The first patcher version whose bundles rely on the behaviour.
 */
enum class PatcherBehavior(private val since: PatcherVersion) {
    /**
     * Every instruction filter is retried when a match fails, so retrying filters can change
     * which instructions they match.
     */
    RETRY_ALL_INSTRUCTION_FILTERS(PatcherVersion(1, 0, 0));

    /** Whether a bundle compiled for [version] relies on this behaviour; false for an unknown version. */
    fun appliesTo(version: PatcherVersion?) = version != null && version >= since
}
