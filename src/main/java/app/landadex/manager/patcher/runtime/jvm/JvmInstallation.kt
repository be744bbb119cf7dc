package app.landadex.manager.patcher.runtime.jvm

import android.app.Application
import android.util.Log
import app.landadex.manager.BuildConfig
import app.landadex.manager.patcher.runtime.JvmUnavailableException
import app.landadex.manager.util.ProcessAbiKt.processAbi
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.tukaani.xz.XZInputStream

/**
 * The patcher JVM, unpacked from the app's assets into its no-backup storage.
 */
class JvmInstallation(private val app: Application) {
    /**
     * The ABI whose patcher JVM this device can run, or null when there is none.
     */
    val abi = processAbi(app)?.takeIf { abi ->
        abi in BuildConfig.EMBEDDED_JVM_ABIS
    }

    val isAvailable get() = abi != null

    private val root = app.noBackupFilesDir.resolve("jvm")

    /** Where the JVM writes its AOT cache and its temporary artifacts. */
    private val aotDir = app.cacheDir.resolve("jvm-aot")

    /**
     * Serialises installs so concurrent callers never unpack into the same staging paths.
     */
    private val lock = Mutex()

    /**
     * Unpacks the JVM the first time it is needed, and adopts a new one when the version changed.
     *
     * Files left over from other versions are deleted.
     *
     * @throws JvmUnavailableException Thrown when there is no JVM for this device or unpacking it fails
     */
    suspend fun install(): Installed = lock.withLock {
        withContext(Dispatchers.IO) {
            val abi = abi ?: throw JvmUnavailableException(
                "No patcher JVM for ${processAbi(app) ?: "an unknown ABI"}"
            )
            try {
                // The tag in the name ties the directory to one runtime build. A different build
                // gets a new directory and the old one is removed below.
                val home = root.resolve("runtime-$abi-75b19491")
                if (!home.isDirectory) unpackRuntime(abi, home)

                val hostJar = root.resolve("host-39944134-0.jar")
                if (!hostJar.isFile) unpackHost(hostJar)

                val installation = Installed(home, hostJar, aotDir, glibcLoader())

                // Clear stale install data that was not used from the last installation,
                // so older artifacts like AOT caches are cleared from storage
                val current = setOf(home, hostJar)
                // Runs after both unpacks, so the current runtime and jar survive while older
                // versions and stale ".staging" leftovers are deleted.
                root.listFiles()?.filter { it !in current }?.forEach { it.deleteRecursively() }
                val aotCurrent = installation.aotFiles.toSet()
                // AOT files are named after the home directory and the jar, so a new runtime or
                // jar leaves the old caches unmatched and they are deleted here.
                aotDir.listFiles()?.filter { it !in aotCurrent }?.forEach { it.deleteRecursively() }
                // The directory is (re)created after cleanup so the JVM can write its cache into
                // it.
                if (!aotDir.isDirectory && !aotDir.mkdirs()) throw IOException("Could not make $aotDir")

                installation
            } catch (e: IOException) {
                // Any IOException from unpacking or cleanup surfaces to callers as
                // JvmUnavailableException.
                throw JvmUnavailableException("Could not unpack the patcher JVM", e)
            }
        }
    }

    /** glibc's dynamic loader, shipped as a binary in the app's native library directory. */
    private fun glibcLoader(): File =
        File(app.applicationInfo.nativeLibraryDir, "libglibc_loader.so")
            .takeIf(File::isFile)
            ?: error("The app ships no libglibc_loader.so")

    /**
     * Unpacks the runtime archive of [abi] into [home] through a staging directory,
     * together with its modules image.
     */
    private fun unpackRuntime(abi: String, home: File) {
        // Leftovers from an interrupted unpack are removed first so they never mix into the new
        // runtime. The runtime is built here and only becomes the home directory through the
        // rename below.
        val staging = File(home.path + ".staging").apply { deleteRecursively() }
        ZipInputStream(app.assets.open("jvm/$abi.zip.xz").buffered().xz()).use { archive ->
            generateSequence { archive.nextEntry }.forEach { entry ->
                val target = staging.resolve(entry.name)
                // The separator suffix keeps a sibling such as "X.staging2/..." from passing the
                // prefix test. Entry names with ".." or absolute paths that resolve outside
                // staging are rejected before anything is written.
                if (!target.canonicalPath.startsWith(staging.canonicalPath + File.separator))
                    throw IOException("Runtime entry ${entry.name} points outside of it")

                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use(archive::copyTo)
                }
            }
        }
        unpackImage(abi, staging.resolve("lib/modules"))

        if (!staging.renameTo(home)) throw IOException("Could not move the runtime into $home")
        Log.i("Landadex Manager", "Unpacked the patcher JVM for $abi")
    }

    /**
     * Writes the modules image to [modules].
     *
     * Where the assets hold a delta for [abi], it is applied over the shared image;
     * otherwise the shared image is used as it is.
     */
    private fun unpackImage(abi: String, modules: File) {
        modules.parentFile?.mkdirs()
        val name = "$abi.modules.delta.xz"
        // Without a delta for this ABI, the shared image is written straight to modules.
        if (name !in app.assets.list("jvm").orEmpty()) return unpackSharedImage(modules)

        val base = File(modules.path + ".base")
        try {
            unpackSharedImage(base)
            RandomAccessFile(base, "r").use { base ->
                app.assets.open("jvm/$name").buffered().xz().use { delta ->
                    modules.outputStream().buffered().use { JvmImageDelta.apply(base, delta, it) }
                }
            }
        } finally {
            // The intermediate base image is removed whether applying the delta succeeded or
            // threw.
            base.delete()
        }
    }

    /** Decompresses the shared modules image into [modules]. */
    private fun unpackSharedImage(modules: File) {
        app.assets.open("jvm/modules.xz").buffered().xz().use { compressed ->
            modules.outputStream().use { compressed.copyTo(it) }
        }
    }

    private fun InputStream.xz() = XZInputStream(buffered())

    /**
     * Builds the patcher host jar from the bundled host classes and the app's `frameworks/` entries,
     * all stored uncompressed.
     */
    private fun unpackHost(hostJar: File) {
        // outputStream truncates any staging file left by an earlier failed attempt.
        val staging = File(hostJar.path + ".staging")
        ZipOutputStream(staging.outputStream().buffered()).use { out ->
            ZipInputStream(app.assets.open("jvm/patcher-host.jar.xz").buffered().xz()).use { host ->
                generateSequence { host.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                    out.writeStored(entry.name, host.readBytes())
                }
            }

            // The Android frameworks the host needs, taken from the app's own APK.
            ZipFile(app.applicationInfo.sourceDir).use { apk ->
                val kept = apk.entries().asSequence()
                    .filter { !it.isDirectory && it.name.startsWith("frameworks/") }
                    .toList()
                // An empty framework set fails the install, and the partial staging jar is never
                // renamed into place.
                if (kept.isEmpty()) throw IOException("The app ships no Android frameworks for the patcher host")
                for (entry in kept) out.writeStored(entry.name, apk.getInputStream(entry).use(InputStream::readBytes))
            }
        }
        if (!staging.renameTo(hostJar)) throw IOException("Could not move the patcher host into $hostJar")
    }

    /**
     * Stores an entry uncompressed, computing its CRC first.
     */
    private fun ZipOutputStream.writeStored(name: String, bytes: ByteArray) {
        val entry = ZipEntry(name).apply {
            // STORED entries need size, compressedSize and crc set before putNextEntry, or
            // ZipOutputStream rejects the entry.
            method = ZipEntry.STORED
            size = bytes.size.toLong()
            compressedSize = bytes.size.toLong()
            crc = CRC32().apply { update(bytes) }.value
        }
        putNextEntry(entry)
        write(bytes)
        closeEntry()
    }

    /**
     * An unpacked patcher JVM and the files it runs with.
     *
     * @property command The command that launches the JVM through the glibc loader
     * @property environment The environment for the patcher JVM process
     * @property glibcLoader The JVM's glibc loader
     */
    class Installed(
        private val home: File,
        val hostJar: File,
        val aotDir: File,
        private val glibcLoader: File,
    ) {
        /**
         * For example: loader --library-path H/glibc:H/lib:H/lib/server H/bin/java, with H the
         * home directory.
         */
        val command: List<String>
            get() = listOf(
                glibcLoader.path,
                "--library-path",
                listOf("glibc", "lib", "lib/server").joinToString(separator = ":") { home.resolve(it).path },
                home.resolve("bin/java").path,
            )

        /**
         * The environment the JVM runs in, built from the app's own:
         * - without `LC_ALL`
         * - with `LC_CTYPE` set to `C.UTF-8`
         * - with `LOCPATH` pointing at the runtime's own locale definitions
         */
        val environment: Map<String, String>
            get() = System.getenv() - "LC_ALL" + mapOf(
                "LOCPATH" to home.resolve("glibc/locale").path,
                "LC_CTYPE" to "C.UTF-8",
            )

        /** The AOT cache, named for the runtime and host jar it belongs to. */
        val aotCache: File
            get() = aotFile("aot")

        /** The AOT configuration. */
        val aotConfiguration: File
            get() = aotFile("aotconf")

        /** The AOT cache while it is being written, beside [aotCache]. */
        val aotStaging: File
            get() = aotFile("aot.staging")

        /** Marks an AOT cache that failed. */
        val aotFailed: File
            get() = aotFile("aotfailed")

        /** All AOT files of this installation. */
        val aotFiles: List<File>
            get() = listOf(aotCache, aotConfiguration, aotStaging, aotFailed)

        /** A file in [aotDir] named for this runtime and host jar. */
        private fun aotFile(extension: String) =
            aotDir.resolve("${home.name}-${hostJar.nameWithoutExtension}.$extension")
    }

    companion object
}
