package app.landadex.manager.patcher.util

import app.landadex.manager.domain.apk.ApkFileStamp
import app.landadex.manager.domain.apk.apkFileStampOrNull
import app.landadex.patcher.apk.Abi
import app.landadex.patcher.resource.CpuArchitecture
import com.reandroid.archive.ArchiveFile
import com.reandroid.archive.writer.ApkFileWriter
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object NativeLibs {
    /**
     * Keyed by path; an entry is reused only while the file's stamp still matches.
     */
    private val abiCache = ConcurrentHashMap<String, Pair<ApkFileStamp, List<String>>>()

    fun abisOf(dex: File): List<String> {
        // Without a stamp the file reports no ABIs and nothing is cached.
        val stamp = apkFileStampOrNull(dex) ?: return emptyList()
        val cached = abiCache[stamp.path]?.takeIf { it.first == stamp }
        if (cached != null) return cached.second

        val abis = Abi.of(dex)
        // Don't cache the result if the file changed while it was being read
        if (apkFileStampOrNull(dex) == stamp) abiCache[stamp.path] = stamp to abis
        return abis
    }

    /** Most-preferred ABI ([preferred] order) present in [present], or null. */
    fun preferredAbi(present: Set<String>, preferred: List<String>) =
        preferred.firstOrNull { it in present }

    /** Exactly the `lib/<abi>/` directory a side loader with [preferred] would load. */
    fun keptArchitectures(dex: File, preferred: List<String>) = setOfNotNull(
        preferredAbi(abisOf(dex).toSet(), preferred)?.let { CpuArchitecture.valueOfOrNull(it) }
    )

    /**
     * Any failure opening the archive counts as having no signing block.
     */
    fun hasSigningBlock(file: File) =
        runCatching { ArchiveFile(file).use { it.apkSignatureBlock != null } }.getOrDefault(false)

    /**
     * Writes [file] to [dest], dropping every `lib/` directory except the ABI chosen for
     * [preferred]. No-op (false) if nothing is to be dropped or the chosen ABI is unknown.
     */
    fun writeStripped(file: File, dest: File, preferred: List<String>): Boolean {
        // False when none of the preferred ABIs is present in the file.
        val kept = keptArchitectures(file, preferred).singleOrNull() ?: return false
        val keptAbi = kept.arch ?: return false
        val abis = abisOf(file)
        // Nothing to drop if the file has no libraries or only the kept ABI.
        if (abis.isEmpty() || abis.all { it == keptAbi }) return false
        ArchiveFile(file).use { archive ->
            ApkFileWriter(
                dest,
                // Keep non-library entries and the libraries of the kept ABI only
                archive.getInputSources { entry ->
                    entry.isFile && Abi.ofLibraryPath(entry.name).let { it == null || it == keptAbi }
                },
            ).apply {
                // Copies the source's signing block onto the stripped output.
                apkSignatureBlock = archive.apkSignatureBlock
                write()
            }
        }
        return true
    }

}
