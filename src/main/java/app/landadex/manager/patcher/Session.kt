package app.landadex.manager.patcher

import app.landadex.manager.patcher.logger.Logger
import app.landadex.patcher.PatcherProgress
import app.landadex.patcher.PatcherTask
import app.landadex.patcher.TaskProgress
import app.landadex.patcher.apk.Abi
import app.landadex.patcher.apk.ApkUtils
import app.landadex.patcher.dex.CachingDexBackedDexFile
import app.landadex.patcher.patch.BytecodePatch
import app.landadex.patcher.patch.BytecodePatchContext
import app.landadex.patcher.patch.Patch
import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.CpuArchitecture
import app.landadex.patcher.util.PatchClasses
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.dexbacked.raw.HeaderItem
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.writer.io.MemoryDataStore
import com.android.tools.smali.dexlib2.writer.pool.DexPool
import com.reandroid.apk.ApkModule
import com.reandroid.archive.ByteInputSource
import java.io.Closeable
import java.io.File

/**
 * One patching run on an APK: reads the APK, runs the patches on it and writes the patched APK,
 * reporting each step to [listener].
 *
 * The dex files are read and written with smali-dexlib2, the APK with ARSCLib; the resources are
 * carried over as the input holds them.
 *
 * @param cacheDir Where the run keeps its temporary files.
 * @param aaptPath The workspace for resources; unused while resources are carried over.
 * @param input The APK to patch.
 * @param obbFiles The OBB files that came with the APK; they stay beside it and are only logged.
 * @param supportedAbis The architectures whose native libraries are kept, or empty to keep all.
 */
class Session(
    private val cacheDir: File,
    private val aaptPath: File,
    private val logger: Logger,
    private val input: File,
    private val obbFiles: List<File>,
    private val supportedAbis: Set<CpuArchitecture>,
    private val listener: PatchingListener,
) : Closeable {
    private val progress = PatcherProgress { task, done, total -> listener.taskProgress(task, done, total) }

    /**
     * Patches [input] with [patches], in the given order with each patch's dependencies before
     * it, and writes the result to [output].
     *
     * @throws PatchException if a patch fails; the failure is reported to the listener first and
     * nothing is written.
     */
    suspend fun run(output: File, patches: List<Patch<*>>) {
        cacheDir.mkdirs()
        obbFiles.forEach { logger.info("Keeping the OBB file ${it.name} beside the APK") }

        ApkModule.loadApkFile(input).use { apk ->
            logger.info("Read ${input.name}: ${apk.zipEntryMap.size()} entries")
            listener.stepCompleted()

            listener.patchesStarted()
            val dexFiles = readDex(apk)
            val classes = indexClasses(dexFiles)
            val context = BytecodePatchContext(apk.androidManifest.packageName ?: "", classes)

            val succeeded = context.use { execute(context, patches) }
            listener.patchesFinished(succeeded)

            writeDex(apk, dexFiles, classes)
            stripNativeLibraries(apk)
            writeApk(apk, output)
            listener.stepCompleted()
        }
    }

    /** The dex files of [apk] by name, in the order `classes.dex`, `classes2.dex`, … */
    private fun readDex(apk: ApkModule): Map<String, CachingDexBackedDexFile> {
        val sources = apk.zipEntryMap.listInputSources()
            .filter { ApkUtils.dexEntryName.matches(it.alias) }
            .sortedBy { dexIndex(it.alias) }
        val task = TaskProgress(progress, PatcherTask.DECODING_DEX, sources.size.toLong())
        return sources.associate { source ->
            val bytes = source.openStream().use { it.readBytes() }
            val opcodes = Opcodes.forDexVersion(HeaderItem.getVersion(bytes, 0))
            (source.alias to CachingDexBackedDexFile(opcodes, bytes)).also { task.advance() }
        }.also { task.finish() }
    }

    private fun indexClasses(dexFiles: Map<String, CachingDexBackedDexFile>): PatchClasses {
        val classes = dexFiles.flatMap { (name, dex) -> dex.classes.map { name to it as ClassDef } }
        val task = TaskProgress(progress, PatcherTask.INDEXING_CLASSES, classes.size.toLong())
        return PatchClasses(classes) { indexed -> task.advanceTo(indexed.toLong()) }.also { task.finish() }
    }

    /**
     * Executes every patch after its dependencies, each once, then finalizes them in the same
     * order.
     *
     * @return The number of named patches that succeeded.
     */
    private suspend fun execute(context: BytecodePatchContext, patches: List<Patch<*>>): Int {
        val executed = LinkedHashSet<Patch<*>>()
        var succeeded = 0

        suspend fun run(patch: Patch<*>, dependent: Patch<*>?) {
            if (patch in executed) return
            patch.dependencies.forEach { run(it, patch) }

            val name = patch.name
            if (name != null) listener.patchExecuting(name)
            try {
                when (patch) {
                    is BytecodePatch -> patch.execute(context)
                }
            } catch (e: Throwable) {
                // A dependency that fails is reported under the patch that needed it.
                val reported = name ?: dependent?.name
                listener.patchFailed(reported ?: patch.toString(), e.stackTraceToString())
                throw PatchException("The patch ${reported ?: patch} failed: ${e.message}", e)
            }
            executed += patch
            if (name != null) {
                listener.patchSucceeded(name)
                succeeded++
            }
        }

        patches.forEach { run(it, null) }

        for (patch in executed) {
            try {
                when (patch) {
                    is BytecodePatch -> patch.finalize(context)
                }
            } catch (e: Throwable) {
                listener.patchFailed(patch.toString(), e.stackTraceToString())
                throw PatchException("Finalizing the patch $patch failed: ${e.message}", e)
            }
        }
        return succeeded
    }

    /**
     * Writes again each dex file that holds a changed class, and the classes the patches added
     * into a dex file of their own.
     */
    private fun writeDex(apk: ApkModule, dexFiles: Map<String, CachingDexBackedDexFile>, classes: PatchClasses) {
        val changed = classes.changedClasses
        val changedDexNames = changed.mapTo(LinkedHashSet()) { it.dexName }
        val written = dexFiles.keys.filter { it in changedDexNames } +
            listOfNotNull(nextDexName(dexFiles.keys).takeIf { null in changedDexNames })
        val task = TaskProgress(progress, PatcherTask.COMPILING_DEX, written.size.toLong())

        for (name in written) {
            val dexName = name.takeIf { it in dexFiles }
            val opcodes = dexFiles[name]?.opcodes ?: dexFiles.values.firstOrNull()?.opcodes ?: Opcodes.getDefault()
            val pool = DexPool(opcodes)
            classes.classes.filter { it.dexName == dexName }.forEach { pool.internClass(it.classDef) }
            val store = MemoryDataStore()
            pool.writeTo(store)
            apk.add(ByteInputSource(store.data.copyOf(store.size), name))
            logger.info("Wrote $name")
            task.advance()
        }
        task.finish()
    }

    /** Drops the native libraries of architectures other than [supportedAbis], unless it is empty. */
    private fun stripNativeLibraries(apk: ApkModule) {
        if (supportedAbis.isEmpty()) return
        val kept = supportedAbis.mapTo(HashSet()) { it.arch }
        val entries = apk.zipEntryMap
        entries.listInputSources()
            .filter { source -> Abi.ofLibraryPath(source.alias)?.let { it !in kept } == true }
            .forEach { entries.remove(it) }
    }

    private fun writeApk(apk: ApkModule, output: File) {
        output.absoluteFile.parentFile?.mkdirs()
        val task = TaskProgress(progress, PatcherTask.WRITING_APK, apk.zipEntryMap.size().toLong())
        apk.writeApk(output) { _, _, _ -> task.advance() }
        task.finish()
        logger.info("Wrote the patched APK to ${output.name}")
    }

    /** The APK is opened and closed within [run], so nothing is left to release. */
    override fun close() {}

    private companion object {
        /** The `N` of `classesN.dex`, 1 for `classes.dex`. */
        fun dexIndex(name: String) = name.removePrefix("classes").removeSuffix(".dex").toIntOrNull() ?: 1

        /** The name of the dex file after the last of [names]. */
        fun nextDexName(names: Collection<String>) =
            names.maxOfOrNull(::dexIndex)?.let { "classes${it + 1}.dex" } ?: "classes.dex"
    }
}
