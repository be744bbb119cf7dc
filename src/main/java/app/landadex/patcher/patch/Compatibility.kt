package app.landadex.patcher.patch

/**
 * The kind of device an app is built for.
 */
enum class FormFactor {
    MOBILE,
    TV,
    WEARABLE,
    AUTOMOTIVE;

    /**
     * Whether a target declared for [declared] covers an app built for this form factor. A target
     * that declares none covers every form factor.
     */
    fun isCoveredBy(declared: FormFactor?) = declared == null || declared == this
}

/**
 * How a patched app is installed.
 */
enum class InstallerType {
    /** Installed as an app of its own. */
    STANDARD,

    /** Mounted over the installed original app. */
    MOUNT,
}

/**
 * An ABI an app can be built for, named as in `Build.SUPPORTED_ABIS`.
 */
enum class SupportedAbi(val abi: String) {
    ARM64_V8A("arm64-v8a"),
    ARMEABI_V7A("armeabi-v7a"),
    X86("x86"),
    X86_64("x86_64"),
}

/**
 * The native code an APK carries: libraries for every ABI, or only for one.
 */
enum class ApkArchitecture(val abi: SupportedAbi?) {
    UNIVERSAL(null),
    ARM64_V8A(SupportedAbi.ARM64_V8A),
    ARMEABI_V7A(SupportedAbi.ARMEABI_V7A),
    X86(SupportedAbi.X86),
    X86_64(SupportedAbi.X86_64);

    /** Whether an APK of this architecture runs code built for [abi]; universal runs all. */
    fun runs(abi: SupportedAbi) = this == UNIVERSAL || this.abi == abi
}

/**
 * The kind of file an original app is patched from.
 */
enum class ApkFileType {
    /** One plain APK. */
    APK,

    /** An archive of the app's APKs (`.apks`, `.apkm`, `.xapk`). */
    SPLIT_ARCHIVE,
}

/**
 * A version of an app that a patch is compatible with.
 *
 * @param version The version name, or null for any version.
 * @param versionCodes The version codes of the builds of this version, per ABI.
 * @param isExperimental Whether the patches only try to support this version.
 * @param minSdk The lowest Android API level this version installs on.
 * @param description What is special about this version.
 */
data class AppTarget(
    val version: String?,
    val versionCodes: Map<SupportedAbi, Int>? = null,
    val isExperimental: Boolean = false,
    val minSdk: Int? = null,
    val description: String? = null,
) : Comparable<AppTarget> {
    /**
     * Whether an app of [version] with [versionCode] is this target. A target without a version
     * supports every version, and one without version codes (or an unknown [versionCode]) every
     * build of its version.
     */
    fun supports(version: String?, versionCode: Long?): Boolean {
        if (this.version != null && this.version != version) return false
        val codes = versionCodes?.takeIf { it.isNotEmpty() } ?: return true
        return versionCode == null || codes.values.any { it.toLong() == versionCode }
    }

    /** Ordered by version, as ranked by [compareVersions]. */
    override fun compareTo(other: AppTarget) = compareVersions(version, other.version)
}

/**
 * A package a patch is compatible with.
 *
 * @param name The package name.
 * @param targets The compatible versions, or null for every version.
 * @param formFactor The form factor the patched builds are for, or null if it is not declared.
 * @param appIconColor The RGB colour of the app's icon background, for showing the app.
 * @param appName The name of the app, for showing it.
 * @param signatures The SHA-256 digests of the certificates the original app is signed with, or
 * null if they are not declared.
 * @param apkFileType The kind of file the app must be patched from, or null if either will do.
 */
class Package(
    val name: String,
    val targets: List<AppTarget>? = null,
    val formFactor: FormFactor? = null,
    val appIconColor: Int? = null,
    val appName: String? = null,
    val signatures: Set<String>? = null,
    val apkFileType: ApkFileType? = null,
) {
    /** The version names of [targets]. */
    val versions get() = targets?.mapNotNull { it.version }?.toSet()
}

/**
 * Compares two version names part by part: numbers numerically, other text alphabetically, with a
 * leading `v` ignored. A missing version ranks below any version.
 *
 * @return A negative number if [a] is older than [b], 0 if they rank equal, a positive number if newer.
 */
fun compareVersions(a: String?, b: String?): Int {
    if (a == b) return 0
    if (a == null) return -1
    if (b == null) return 1

    val left = versionParts(a)
    val right = versionParts(b)
    for (i in 0 until maxOf(left.size, right.size)) {
        // A missing part ranks below an existing one, so 1.2 is older than 1.2.1.
        val x = left.getOrNull(i) ?: return -1
        val y = right.getOrNull(i) ?: return 1
        val xNumber = x.toBigIntegerOrNull()
        val yNumber = y.toBigIntegerOrNull()
        val result = when {
            xNumber != null && yNumber != null -> xNumber.compareTo(yNumber)
            // A number ranks above text, so 1.0.1 is newer than 1.0.beta.
            xNumber != null -> 1
            yNumber != null -> -1
            else -> x.compareTo(y, ignoreCase = true)
        }
        if (result != 0) return result
    }
    return 0
}

private fun versionParts(version: String) =
    version.trim().removePrefix("v").removePrefix("V")
        .split('.', '-', '_', '+', ' ')
        .filter { it.isNotEmpty() }
