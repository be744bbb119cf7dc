package app.landadex.manager.patcher.split

import app.landadex.manager.patcher.DeviceConfig
import app.landadex.manager.patcher.logger.Logger
import app.landadex.patcher.apk.Abi
import app.landadex.patcher.apk.SplitArchive
import app.landadex.patcher.apk.TargetDevice
import com.reandroid.apk.ApkBundle
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Turns a split archive (`.apks`, `.apkm`, `.xapk`) into one APK that can be patched, by merging
 * the modules the device needs.
 */
object SplitApkPreparer {
    /**
     * The APK to patch.
     *
     * @param file The APK: the input itself, or the merged APK.
     * @param merged Whether [file] was merged from a split archive.
     * @param obbFiles The OBB files the archive carried, extracted next to the merged APK.
     */
    class PreparationResult(
        val file: File,
        val merged: Boolean,
        val obbFiles: List<File> = emptyList(),
        private val onCleanup: () -> Unit = {},
    ) {
        /** Deletes what the preparation extracted. */
        fun cleanup() = onCleanup()
    }

    /**
     * Returns [apkFile] as it is unless it is a split archive; then merges the base module with the
     * configuration splits [device] needs (all ABI splits unless [stripUnusedNativeLibs]) into an
     * APK in [cacheDir], reporting each step.
     *
     * @throws IOException if the archive can't be read or holds no base module.
     */
    fun prepareIfNeeded(
        apkFile: File,
        cacheDir: File,
        device: DeviceConfig,
        logger: Logger,
        reportProgress: (SplitPreparationEvent) -> Unit,
        stripUnusedNativeLibs: Boolean,
    ): PreparationResult {
        if (!SplitArchive.isSplitArchive(apkFile)) return PreparationResult(apkFile, merged = false)

        val workDir = File(cacheDir, "split-${System.nanoTime()}")
        val modulesDir = workDir.resolve("modules").apply { mkdirs() }
        try {
            reportProgress(SplitPreparationEvent.Extracting)
            val obbFiles = ArrayList<File>()
            ZipFile(apkFile).use { zip ->
                if (SplitArchive.baseModule(zip) == null) throw IOException("No base APK in ${apkFile.name}")

                val modules = SplitArchive.modules(zip).toList()
                val names = modules.map { it.name.substringAfterLast('/') }
                val target = TargetDevice(device.supportedAbis, device.localeTags, device.densityDpi)
                val unneeded = target.unneeded(names).filterTo(HashSet()) { name ->
                    stripUnusedNativeLibs || Abi.namedIn(name) == null
                }
                modules.forEach { entry ->
                    val name = entry.name.substringAfterLast('/')
                    if (name in unneeded) {
                        logger.info("Leaving out $name, the device does not need it")
                        return@forEach
                    }
                    zip.getInputStream(entry).use { input -> modulesDir.resolve(name).outputStream().use(input::copyTo) }
                }
                zip.entries().asSequence()
                    .filter { !it.isDirectory && it.name.endsWith(".obb", ignoreCase = true) }
                    .forEach { entry ->
                        val obb = workDir.resolve(entry.name.substringAfterLast('/'))
                        zip.getInputStream(entry).use { input -> obb.outputStream().use(input::copyTo) }
                        obbFiles += obb
                    }
            }

            val merged = workDir.resolve("merged.apk")
            ApkBundle().use { bundle ->
                bundle.loadApkDirectory(modulesDir)
                bundle.listModuleNames().forEach { reportProgress(SplitPreparationEvent.Merging(it)) }
                val module = bundle.mergeModules()
                reportProgress(SplitPreparationEvent.Finalizing)
                module.use {
                    reportProgress(SplitPreparationEvent.Writing)
                    it.writeApk(merged)
                }
            }
            modulesDir.deleteRecursively()
            logger.info("Merged ${apkFile.name} into one APK")

            return PreparationResult(merged, merged = true, obbFiles) { workDir.deleteRecursively() }
        } catch (e: Throwable) {
            workDir.deleteRecursively()
            throw e
        }
    }

    /**
     * Copies the installed app [packageName] into [tempDir]: its APK at [sourceDir] as it is, or,
     * with [splitSourceDirs], that base APK and its splits as one split archive (`.apks`).
     *
     * @return The copy.
     */
    fun copyInstalledApp(
        packageName: String,
        sourceDir: String,
        splitSourceDirs: List<String>,
        tempDir: File,
    ): File {
        tempDir.mkdirs()
        val base = File(sourceDir)
        if (splitSourceDirs.isEmpty()) {
            return base.copyTo(tempDir.resolve("$packageName.apk"), overwrite = true)
        }

        val archive = tempDir.resolve("$packageName.apks")
        ZipOutputStream(archive.outputStream()).use { zip ->
            (listOf(base) + splitSourceDirs.map(::File)).forEachIndexed { index, apk ->
                // The base goes in as `base.apk`, so the archive's base module is found; splits keep their names.
                val name = if (index == 0) "base.apk" else apk.name
                zip.putNextEntry(ZipEntry(name))
                apk.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        return archive
    }
}
