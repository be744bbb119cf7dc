package app.landadex.manager.patcher

import app.landadex.manager.patcher.logger.LogLevel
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
import app.landadex.patcher.patch.ResourcePatch
import app.landadex.patcher.patch.ResourcePatchContext
import app.landadex.patcher.profile.ApkProfile
import app.landadex.patcher.profile.BaselineProfile
import app.landadex.patcher.profile.ProfileEntries
import app.landadex.patcher.profile.StrippedDexProfile
import app.landadex.patcher.resource.CpuArchitecture
import app.landadex.patcher.resource.coder.ArsclibResourceCoder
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
import java.nio.ByteBuffer
import app.landadex.patcher.logging.LogLevel as PatcherLogLevel
import app.landadex.patcher.logging.Logger as PatcherLogger

/**
 * One patching run on an APK: reads the APK, runs the patches on it and writes the patched APK,
 * reporting each step to [listener].
 *
 * The dex files are read and written with smali-dexlib2, the APK with ARSCLib; the resources are
 * decoded, edited and encoded again through the resource coder when a resource patch runs, and
 * carried over as the input holds them otherwise. The APK's baseline profile is rebuilt for the
 * dex files the patches changed.
 *
 * @param cacheDir Where the run keeps its temporary files.
 * @param aaptPath The workspace the resources are decoded into.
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
            val packageName = apk.androidManifest.packageName ?: ""
            val context = BytecodePatchContext(packageName, classes)
            val coder = if (patches.any(::needsResources)) resourceCoder(apk) else null
            val resourceContext = coder?.let { ResourcePatchContext(packageName, it) }

            val succeeded = execute(context, resourceContext, patches)
            listener.patchesFinished(succeeded)

            coder?.let(::encodeResources)
            val originalProfile = ApkProfile.read(input)
            val written = writeDex(apk, dexFiles, classes)
            if (written.isNotEmpty() && originalProfile.hasProfileEntries) {
                rebuildProfile(apk, originalProfile, dexFiles, classes, written)
            }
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
        val classes = dexFiles.flatMap { (name, dex) -> dex.classes.map { name to it } }
        val task = TaskProgress(progress, PatcherTask.INDEXING_CLASSES, classes.size.toLong())
        return PatchClasses(classes) { indexed -> task.advanceTo(indexed.toLong()) }.also { task.finish() }
    }

    /**
     * Executes every patch after its dependencies, each once, then finalizes them in the same
     * order.
     *
     * @return The number of named patches that succeeded.
     */
    private suspend fun execute(
        context: BytecodePatchContext,
        resourceContext: ResourcePatchContext?,
        patches: List<Patch<*>>,
    ): Int {
        val executed = LinkedHashSet<Patch<*>>()
        var succeeded = 0

        suspend fun run(patch: Patch<*>, dependent: Patch<*>?) {
            if (patch in executed) return
            patch.dependencies.forEach { run(it, patch) }

            val name = patch.name
            if (name != null) listener.patchExecuting(name)
            try {
                when (patch) {
                    is BytecodePatch -> context.use { patch.execute(context) }
                    is ResourcePatch -> patch.execute(resourceContext!!)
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
                    is BytecodePatch -> context.use { patch.finalize(context) }
                    is ResourcePatch -> patch.finalize(resourceContext!!)
                }
            } catch (e: Throwable) {
                listener.patchFailed(patch.toString(), e.stackTraceToString())
                throw PatchException("Finalizing the patch $patch failed: ${e.message}", e)
            }
        }
        return succeeded
    }

    /** Whether [patch] or a patch it depends on is a resource patch. */
    private fun needsResources(patch: Patch<*>): Boolean =
        patch is ResourcePatch || patch.dependencies.any(::needsResources)

    /** The resource coder of [apk], decoding into [aaptPath] and logging to [logger]. */
    private fun resourceCoder(apk: ApkModule): ArsclibResourceCoder {
        val workingDir = aaptPath.resolve("resources").apply { deleteRecursively() }
        val resourceLogger = object : PatcherLogger {
            override fun log(level: PatcherLogLevel, message: String) = logger.log(LogLevel.valueOf(level.name), message)
        }
        val task = TaskProgress(progress, PatcherTask.DECODING_RESOURCES, 1)
        return ArsclibResourceCoder(apk, workingDir, resourceLogger).also {
            // The resource table is indexed before the first patch asks for a resource.
            it.onRequestDecoder
            task.finish()
        }
    }

    /** Encodes the resources the patches changed back into the APK. */
    private fun encodeResources(coder: ArsclibResourceCoder) {
        val task = TaskProgress(progress, PatcherTask.COMPILING_RESOURCES, 1)
        val encoded = coder.encode()
        task.finish()
        logger.info("Encoded $encoded changed resource files")
    }

    /**
     * Replaces the baseline profile of [apk] with one for its new dex files: the entries of the
     * classes the patches left alone are kept, those of changed classes looked up again. Without a
     * profile that can be rebuilt, the profile entries are left out, as they no longer fit.
     *
     * @param written The names of the dex files written again or added.
     */
    private fun rebuildProfile(
        apk: ApkModule,
        original: ApkProfile,
        dexFiles: Map<String, CachingDexBackedDexFile>,
        classes: PatchClasses,
        written: List<String>,
    ) {
        val profile = original.profile?.let { profile ->
            val changedClasses = classes.changedClasses.mapTo(HashSet()) { it.classDef.type }
            val stripped = StrippedDexProfile.prepare(
                profile,
                dexFiles.mapValues { (_, dex) -> ByteBuffer.wrap(dex.buffer.buf) },
                original.dexChecksums,
                changedClasses,
            )
            fun contents(name: String) = { ByteBuffer.wrap(apk.zipEntryMap.getInputSource(name).openStream().use { it.readBytes() }) }
            val outputDex = (dexFiles.keys + written).distinct().map { name ->
                when {
                    name !in written -> StrippedDexProfile.OutputDex.Unchanged(name, name)
                    name in dexFiles -> StrippedDexProfile.OutputDex.Stripped(name, name, contents(name))
                    else -> StrippedDexProfile.OutputDex.Added(name, contents(name))
                }
            }
            stripped.finish(outputDex)
        }

        val entries = profile?.let(ProfileEntries::of) ?: ProfileEntries.LEFT_OUT
        BaselineProfile.ENTRIES.forEach { apk.removeInputSource(it) }
        entries.entries.forEach { (name, contents) -> apk.add(ByteInputSource(contents, name)) }
        logger.info(if (profile != null) "Rebuilt the baseline profile" else "Left out the baseline profile")
    }

    /**
     * Writes again each dex file that holds a changed class, and the classes the patches added
     * into a dex file of their own.
     *
     * @return The names of the dex files written.
     */
    private fun writeDex(apk: ApkModule, dexFiles: Map<String, CachingDexBackedDexFile>, classes: PatchClasses): List<String> {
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
        return written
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
