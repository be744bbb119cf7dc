package app.landadex.patcher.apk

import app.landadex.patcher.patch.SupportedAbi
import java.io.File
import java.util.zip.ZipFile

/**
 * The ABIs of native code in APKs, named as in `Build.SUPPORTED_ABIS`.
 */
object Abi {
    /** Known ABIs, the longer names first, so `x86_64` is not taken for `x86`. */
    private val KNOWN = listOf("arm64-v8a", "armeabi-v7a", "armeabi", "x86_64", "x86", "mips64", "mips", "riscv64")

    private val LIBRARY_PATH = Regex("lib/([^/]+)/[^/]+")

    /** The ABI of a native library entry such as `lib/arm64-v8a/libfoo.so`, or null for any other entry. */
    fun ofLibraryPath(path: String): String? = LIBRARY_PATH.matchEntire(path)?.groupValues?.get(1)

    /** The ABIs an APK has native libraries for, in the order they appear. */
    fun of(apk: File): List<String> = ZipFile(apk).use { zip ->
        zip.entries().asSequence()
            .filterNot { it.isDirectory }
            .mapNotNull { ofLibraryPath(it.name) }
            .distinct()
            .toList()
    }

    /** The spellings of [abi] in split names: `arm64-v8a` is also `arm64_v8a`. */
    fun tokensOf(abi: String): Set<String> {
        val lower = abi.lowercase()
        return setOf(lower, lower.replace('-', '_'), lower.replace('_', '-'))
    }

    /** The ABI a module such as `split_config.arm64_v8a.apk` is named for, or null if it names none. */
    fun namedIn(moduleName: String): String? {
        val name = moduleName.lowercase()
        // Only whole dot-separated parts count, so `x86` does not match `x86_64`.
        val parts = name.removeSuffix(".apk").split('.')
        return KNOWN.firstOrNull { abi -> tokensOf(abi).any { it in parts } }
    }

    /** The [SupportedAbi] of a raw ABI name, or null if it is none. */
    fun supportedAbiOf(abi: String): SupportedAbi? =
        SupportedAbi.entries.firstOrNull { it.abi.equals(abi.trim(), ignoreCase = true) }
}
